/*
 * Displays twenty ListView rows from a string list that the constructor fills once per instance.
 * Every construction path, including system re-creation, passes through that constructor, so
 * onCreateView only binds a fresh adapter to the existing list. Rows show positions 0 to 19, not
 * the stored strings "20" to "1".
 */
package com.soltetia.cartoon.fragments.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.soltetia.cartoon.adapter.CommonViewHolder;
import com.soltetia.cartoon.adapter.SimpleItemAdapter;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendFragment3 extends Fragment {

    private ListView listView;
    private TextItemAdapter adapter;
    private List<String> items = new ArrayList<String>();

    public HomeRecommendFragment3() {
        // Items are filled here, not in onCreateView, so rebuilding the view does not add them
        // twice. A system-recreated instance also runs this constructor.
        populateItems();
    }

    public static HomeRecommendFragment3 newInstance() {
        HomeRecommendFragment3 recommendFragment = new HomeRecommendFragment3();
        return recommendFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_home_recommend, container, false);
        listView = (ListView) mView.findViewById(R.id.lv_content);
        adapter = new TextItemAdapter();
        // No empty check is needed here because the list is filled exactly once per instance,
        // before any view exists.
        adapter.replaceItems(items);
        listView.setAdapter(adapter);
        return mView;
    }


    /**
     * Appends twenty strings counting down from "20"; calling it again would double the list
     * rather than reset it.
     */
    private void populateItems() {
        int n = 20;
        while (n > 0) {
            items.add("" + n);
            n--;
        }
    }

    private class TextItemAdapter extends SimpleItemAdapter<String> {

        @Override
        protected void convertItem(CommonViewHolder holder, String item, int position) {
            TextView tvFolderName = (TextView) holder.findView(R.id.tv_folder_name);
            // Uses the position, so the labels always read 0 to 19 in order, whatever the list
            // holds.
            tvFolderName.setText("" + position);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lv_storage_item;
        }
    }
}
