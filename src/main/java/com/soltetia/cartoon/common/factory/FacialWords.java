/*
 * Fills an EmojiGroup, only once, with a single category. Its name joins two string resources, and
 * it holds one FacialBean per line of the asset file "PerformingWord". A group that already has
 * facial groups is returned unchanged, and a null group is returned as null.
 */
package com.soltetia.cartoon.common.factory;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.FacialBean;
import com.soltetia.cartoon.common.view.EmojiGroup;
import com.manga.mangaxan.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FacialWords {
    public static EmojiGroup populateEmojis(EmojiGroup group) {
        if (group == null)
            return group;

            if (group.getFacialGroups() == null) {
                ArrayList <EmojiGroup.EmojiItem> emojis = new ArrayList<>();
                ArrayList< FacialBean> words = new ArrayList< FacialBean>();
                EmojiGroup.EmojiItem emoji = group.new  EmojiItem();
                emoji.setName(ManhuarenApplication.getInstance().getResources().getString(R.string.str_ic_yan_text)+ManhuarenApplication.getInstance().getResources().getString(R.string.str_yan_text));
                emojis.add(emoji);
                // A missing or unreadable asset yields an empty list, so the category is still
                // added but holds no entries.
                String[]wordlists = readAssetLines("PerformingWord").toArray(new String[0]);
                for (String alias : wordlists) {
                    FacialBean word = new  FacialBean();
                    word.setName(alias);
                    words.add(word);
                }
                emoji.setFacials(words);
                group.setFacialGroups(emojis);
            }

        return group;
    }
    /**
     * Reads every line through the application's assets. On any exception the stack trace is
     * printed and the lines read so far are returned.
     */
    public static ArrayList<String> readAssetLines(String fileName) {
        ArrayList<String> lines = new ArrayList<String>();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(ManhuarenApplication.getInstance().getResources().getAssets().open(fileName));
            BufferedReader reader = new BufferedReader(inputStreamReader);
            for (String readLine = ""; (readLine = reader.readLine()) != null; )
                lines.add(readLine);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lines;
    }


}
