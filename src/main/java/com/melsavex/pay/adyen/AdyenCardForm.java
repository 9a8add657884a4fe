/*
 * Drives a card entry form. show binds its views from a supplied layout, fills the month and year
 * spinners and attaches the card number grouping watcher; pay reads the inputs back. pay refuses
 * while a payment is loading or when number, holder or CVC is empty, then builds a Card, encrypts
 * it with the parameter's v1 value and hands the parameter and listener to the callback held by
 * PayCallbackHolder. The AdyenParameter is shared state: the form writes the raw card fields, the
 * encrypted string and the loading flag into it. show must run before pay, because pay reads views
 * that only show assigns.
 */
package com.melsavex.pay.adyen;

import adyen.com.adyencse.encrypter.exception.EncrypterException;
import adyen.com.adyencse.pojo.Card;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mangax.pay.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import paymanager.PayCallbackHolder;

public class AdyenCardForm {

    private Context context;
    private TextView tradeNameView;
    private TextView tradePriceView;
    private EditText cardNumberInput;
    private EditText cardHolderInput;

    /**
     * Holds the chosen two-digit month; pay sends its text as the expiry month.
     */
    private TextView monthView;
    /**
     * Text is the two-digit year label, while the tag holds the full year that pay sends as the
     * expiry year.
     */
    private TextView yearView;
    private EditText cvcInput;

    private Spinner monthSpinner;
    private Spinner yearSpinner;

    private Button payButton;
    private AdyenParameter adyenParameter;
    private AdyenPayListener payListener;

    /**
     * Only stores its arguments; no view is bound until show runs.
     */
    public AdyenCardForm(Context context,
                         AdyenParameter adyenParameter,
                         AdyenPayListener payListener) {
        this.context = context;
        this.adyenParameter = adyenParameter;
        this.payListener = payListener;
    }

    /**
     * Builds labels 01 to 12 and keeps monthView in step with the spinner, so position 4 shows 05.
     */
    private void populateMonths() {
        final List<String> monthLabels = new ArrayList<>();

        for (int i=1; i<13; i++) {
            if (i < 10) {
                monthLabels.add("0" + i);
            } else {
                monthLabels.add("" + i);
            }
        }

        // Preset so the view matches the first spinner item even before the spinner reports a
        // selection.
        monthView.setText("01");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.sp_tv_layout, monthLabels);
        monthSpinner.setAdapter(adapter);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                monthView.setText(monthLabels.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    /**
     * Builds twenty entries from currentYear, which must parse as an integer. Labels keep only the
     * last two digits, so a year ending in 05 shows as 05, while yearValues keeps the full year at
     * the same index.
     */
    private void populateYears(String currentYear) {
        // 20 years starting with the current one
        int currentYearValue = Integer.parseInt(currentYear);
        final List<String> yearLabels = new ArrayList<>();
        final List<String> yearValues = new ArrayList<>();

        for (int i=0; i<20; i++) {
            String yearValue = "" + currentYearValue;
            yearValues.add(yearValue);
            yearLabels.add(yearValue.substring(yearValue.length() - 2));
            currentYearValue++;
        }

        // Defaults to the first entry so yearView has a tag before any selection; pay calls
        // toString on that tag and would throw on a null one.
        yearView.setText(yearLabels.get(0));
        yearView.setTag(yearValues.get(0));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.sp_tv_layout, yearLabels);
        yearSpinner.setAdapter(adapter);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                yearView.setText(yearLabels.get(position));
                // Label and tag come from the same position, keeping the shown year and the sent
                // year in step.
                yearView.setTag(yearValues.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    /**
     * The given view must contain every id looked up below, or the later calls on a missing view
     * throw. Trade name and price are filled only when the parameter has them; otherwise the
     * layout's own text stays.
     */
    public void show(View view) {
        view.setVisibility(View.VISIBLE);

        String currentYear = "" + Calendar.getInstance().get(Calendar.YEAR);

        tradeNameView = (TextView) view.findViewById(R.id.tv_trade_name);
        tradePriceView = (TextView) view.findViewById(R.id.tv_trade_price);
        cardNumberInput = (EditText) view.findViewById(R.id.et_card_number);
        cardHolderInput = (EditText) view.findViewById(R.id.et_card_name);

        monthView = (TextView) view.findViewById(R.id.tv_month);
        yearView = (TextView) view.findViewById(R.id.tv_year);
        cvcInput = (EditText) view.findViewById(R.id.et_safety_code);

        monthSpinner = (Spinner) view.findViewById(R.id.sp_month);
        yearSpinner = (Spinner) view.findViewById(R.id.sp_year);

        payButton = (Button) view.findViewById(R.id.btn_confirm);
        monthView.setText("01");
        // The listener consumes a delivered Enter key, so that key triggers no further action on
        // the holder field.
        cardHolderInput.setOnEditorActionListener(createEnterKeyListener());
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        if (adyenParameter.getSubject() != null) {
            tradeNameView.setText(adyenParameter.getSubject());
        }

        if (adyenParameter.getAmount() != null) {
            tradePriceView.setText(adyenParameter.getAmount());
        }

        // These helpers need the views bound above, so they must stay after the lookups.
        addCardNumberFormatter();
        populateMonths();
        populateYears(currentYear);
    }

    // 支付
    public void pay() {
        // Guards run in order: payment in flight, then empty number, holder and CVC. Each shows a
        // toast and returns before anything is written. Expiry is not checked because show presets
        // month and year.
        if (adyenParameter.isLoadingPay()) {
            showToast("正在发起支付...请稍后");
            return;
        }

        if (TextUtils.isEmpty(cardNumberInput.getText())) {
            showToast("请输入信用卡卡号");
            return;
        }

        if (TextUtils.isEmpty(cardHolderInput.getText())) {
            showToast("请输入持卡人姓名");
            return;
        }

        if (TextUtils.isEmpty(cvcInput.getText())) {
            showToast("请输入安全码");
            return;
        }

        // v1 is used as the key for Card.serialize below, which throws EncrypterException on
        // failure.
        String key = adyenParameter.getV1();
        Card card = new Card();
        card.setNumber(cardNumberInput.getText().toString());
        card.setCvc(cvcInput.getText().toString());
        card.setCardHolderName(cardHolderInput.getText().toString());
        card.setExpiryMonth(monthView.getText().toString());
        card.setExpiryYear(yearView.getTag().toString());
        card.setGenerationTime(new Date());

        // The raw fields are copied into the parameter as typed, so the card number keeps the
        // spaces the formatter inserts.
        adyenParameter.setCardNumber(cardNumberInput.getText().toString());
        adyenParameter.setCardHolderName(cardHolderInput.getText().toString());
        adyenParameter.setCvc(cvcInput.getText().toString());
        adyenParameter.setExpireMonth(monthView.getText().toString());
        adyenParameter.setExpireYear(yearView.getTag().toString());

        try {
            // 加密
            final String encryptedData = card.serialize(key);

            PayCallbackHolder callbackHolder = PayCallbackHolder.getInstance();
            adyenParameter.setCardEncryptedJson(encryptedData);

            // The listener hears of the start once encryption succeeds, whether or not a callback
            // is registered below.
            if (payListener != null) {
                payListener.onPaymentStart();
            }

            // With no callback registered nothing is handed over and loadingPay stays false, so
            // pay can be pressed again.
            if (callbackHolder.getCallback() != null) {
                // Set before the hand-over, so a status the handler reports at once can clear it.
                adyenParameter.setLoadingPay(true);
                callbackHolder.getCallback().onAdyenPayment(adyenParameter, payListener);
            }
        } catch (EncrypterException e) {
            // Encryption failed before any hand-over, so the flag is cleared and no listener
            // method runs; the card fields written above remain in the parameter.
            adyenParameter.setLoadingPay(false);
        }
    }

    /**
     * Watcher state spans the callbacks of one edit: beforeTextChanged records the old length and
     * space count, onTextChanged decides whether to reformat, and afterTextChanged rebuilds the
     * text.
     */
    private void addCardNumberFormatter() {
        // Groups the card number in blocks of four digits separated by spaces
        cardNumberInput.addTextChangedListener(new TextWatcher() {

            private boolean shouldFormat = true;
            private int currentLength = 0;
            private int previousLength = 0;
            private int newSpaceCount = 0;
            private int previousSpaceCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The space count taken before the edit is compared later with the spaces
                // inserted, to shift the cursor.
                previousLength = s.length();
                previousSpaceCount = 0;

                for (int i = 0; i < s.toString().length(); i++) {
                    if (s.charAt(i) == ' ') {
                        previousSpaceCount++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();

                // Formats only when the length changed and the text is over three characters.
                // Since setText in afterTextChanged runs this watcher again, the nested pass stops
                // once a rewrite leaves the length unchanged.
                if (currentLength != previousLength && s.length() > 3) {
                    shouldFormat = true;
                } else {
                    shouldFormat = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (shouldFormat) {
                    int cursorIndex = cardNumberInput.getSelectionEnd();
                    String asRead = s.toString();
                    // Strips every space and inserts one after each fourth digit; offset counts
                    // the spaces already inserted. For 12345678, spaces go after the 4th and 8th
                    // digits, giving "1234 5678 " before the trim.
                    String noSpacesString = asRead.replaceAll(" ", "");
                    StringBuffer formatted = new StringBuffer(noSpacesString);

                    newSpaceCount = 0;
                    int offset = 1;
                    for (int i=0; i < noSpacesString.length(); i++) {
                        if (((i+1) % 4) == 0) {
                            formatted.insert(i+offset, " ");
                            offset++;
                            newSpaceCount++;
                        }
                    }

                    String editable = formatted.toString();
                    // A digit count that is a multiple of four leaves a trailing space. It is
                    // dropped, though newSpaceCount still counts it.
                    if (editable.endsWith(" ")) {
                        editable = editable.substring(0, editable.length()-1);
                    }

                    cardNumberInput.setText(editable);

                    // Moves the cursor right by the spaces added, so typing the fifth digit after
                    // 1234 puts it after "1234 5" at index 6.
                    if (newSpaceCount > previousSpaceCount) {
                        cursorIndex += (newSpaceCount - previousSpaceCount);
                    }

                    // Clamps into the text and pushes a cursor one short of the end to the end.
                    // Typing the fourth digit of 1234 gives 4 + 1 = 5 from the dropped space,
                    // clamped to 4.
                    if (cursorIndex > editable.length() || cursorIndex + 1 == editable.length()) {
                        cursorIndex = editable.length();
                    } else if (cursorIndex < 0) {
                        cursorIndex = 0;
                    }

                    cardNumberInput.setSelection(cursorIndex);

                    // Prevent reentrant
                    shouldFormat = false;
                }
            }
        });
    }

    /**
     * Returning true marks an Enter key event as handled; every other action, including one with a
     * null event, returns false and keeps the default handling.
     */
    @NonNull
    private TextView.OnEditorActionListener createEnterKeyListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Soft keyboard actions arrive without a key event
                boolean isEnterKey = keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                return isEnterKey;
            }
        };
    }

    /**
     * Once the current text holds 16 or more non-space characters, typed or pasted input is
     * replaced by an empty string; below that, null keeps the input. Only the existing text is
     * measured, so a single paste made below the limit goes in whole.
     */
    private class CardNumberFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (dest.toString().replace(" ", "").length() >= 16) {
                return "";
            }
            return null;
        }
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
