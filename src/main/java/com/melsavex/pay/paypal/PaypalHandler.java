/*
 * Launches a PayPal payment in two steps: it starts PayPalService with a configuration built from
 * the parameter, then starts the SDK's PaymentActivity with the same configuration and a sale for
 * the order. Environment, client id and optional merchant links come from the parameter. The
 * result goes to the caller activity, which may differ from the activity given to the constructor.
 */
package com.melsavex.pay.paypal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;

/**
 * Starts the PayPal SDK payment screen for one PaypalParameter. The result comes back to the
 * calling activity's onActivityResult with the given request code; a confirmation is found under
 * PaymentActivity.EXTRA_RESULT_CONFIRMATION.
 */
public class PaypalHandler {

    private final Activity activity;
    private final PaypalParameter parameter;

    public PaypalHandler(Activity activity, PaypalParameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    /**
     * "live" and "production" select the production environment, "mock" and "no_network" the
     * SDK's offline mode, anything else the sandbox.
     */
    private String toEnvironment(String environment) {
        // Matching ignores case, so LIVE works as well; a null environment matches none of the
        // names and falls to the sandbox.
        if ("live".equalsIgnoreCase(environment) || "production".equalsIgnoreCase(environment)) {
            return PayPalConfiguration.ENVIRONMENT_PRODUCTION;
        }
        if ("mock".equalsIgnoreCase(environment) || "no_network".equalsIgnoreCase(environment)) {
            return PayPalConfiguration.ENVIRONMENT_NO_NETWORK;
        }
        return PayPalConfiguration.ENVIRONMENT_SANDBOX;
    }

    private PayPalConfiguration buildConfiguration() {
        PayPalConfiguration config = new PayPalConfiguration()
                .environment(toEnvironment(parameter.getEnvironment()))
                .clientId(parameter.getClientId())
                .acceptCreditCards(false);
        // Optional merchant fields are set only when present, leaving the SDK defaults otherwise.
        if (!TextUtils.isEmpty(parameter.getMerchantName())) {
            config.merchantName(parameter.getMerchantName());
        }
        if (!TextUtils.isEmpty(parameter.getMerchantPrivacyPolicyUri())) {
            config.merchantPrivacyPolicyUri(Uri.parse(parameter.getMerchantPrivacyPolicyUri()));
        }
        if (!TextUtils.isEmpty(parameter.getMerchantUserAgreementUri())) {
            config.merchantUserAgreementUri(Uri.parse(parameter.getMerchantUserAgreementUri()));
        }
        return config;
    }

    public void startPayment(Activity caller, int requestCode) {
        PayPalConfiguration config = buildConfiguration();

        // The service is started from the constructor's activity, the payment screen from caller.
        Intent service = new Intent(activity, PayPalService.class);
        service.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        activity.startService(service);

        // Going through the text keeps the printed digits: if the amount is the double 19.99, the
        // BigDecimal is 19.99, not the long binary expansion that new BigDecimal(double) would
        // give.
        PayPalPayment payment = new PayPalPayment(new BigDecimal(String.valueOf(parameter.getAmount())),
                parameter.getUnit(), parameter.getSubject(), PayPalPayment.PAYMENT_INTENT_SALE);
        if (!TextUtils.isEmpty(parameter.getTradeCode())) {
            payment.invoiceNumber(parameter.getTradeCode());
        }

        Intent intent = new Intent(caller, PaymentActivity.class);
        // Both intents carry the same configuration object.
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        caller.startActivityForResult(intent, requestCode);
    }
}
