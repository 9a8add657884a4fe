/*
 * Puts several paged post-list responses into one shape: a total count and a list of TopicEntity.
 * Each constructor takes a different response bean, copies its total, and converts every result
 * item through the matching TopicEntity constructor. Club posts take an extra step through
 * CircleUnderPostEntity. For a null response, total stays 0 and result stays null. For an empty
 * list, total is still copied but result stays null.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.CircleUnderPostBean;
import com.soltetia.cartoon.bean.GetHotPostBean;
import com.soltetia.cartoon.bean.GetMyCommentBean;
import com.soltetia.cartoon.bean.GetPostsByClubBean;
import com.soltetia.cartoon.bean.HotPostBean;
import com.soltetia.cartoon.bean.MyCommentBean;
import com.soltetia.cartoon.bean.MyLikeBean;
import com.soltetia.cartoon.bean.MyLikesBean;
import com.soltetia.cartoon.bean.MyPostBean;
import com.soltetia.cartoon.bean.MyPostsBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class HotTopicEntity implements Serializable {
    private static final long serialVersionUID = 383878501233931639L;
    /**
     * Copied from the response and not derived from result, so it need not equal result.size().
     */
    private int total;
    /**
     * Null when no items were returned, so callers must check it before iterating.
     */
    private ArrayList<TopicEntity> result;

    public HotTopicEntity(){
    }

    public HotTopicEntity(GetHotPostBean hotPostBean){
        if (hotPostBean == null){
            return;
        }
        total = hotPostBean.getTotal();

        if (!StringUtils.isEmpty(hotPostBean.getResult())){
            result = new ArrayList<>();
            for (HotPostBean bean:hotPostBean.getResult()) {
                result.add(new TopicEntity(bean));
            }
        }
    }

    public HotTopicEntity(GetPostsByClubBean getPostsByClubBean){
        if (getPostsByClubBean == null){
            return;
        }
        total = getPostsByClubBean.getTotal();

        if (!StringUtils.isEmpty(getPostsByClubBean.getResult())){
            result = new ArrayList<>();
            for (CircleUnderPostBean bean:getPostsByClubBean.getResult()) {
                // Club posts are first wrapped in a CircleUnderPostEntity, and TopicEntity is
                // built from that entity rather than from the bean.
                result.add(new TopicEntity(new CircleUnderPostEntity(bean)));
            }
        }
    }

    public HotTopicEntity(MyPostsBean myPostsBean){
        if (myPostsBean == null){
            return;
        }
        total = myPostsBean.getTotal();

        if (!StringUtils.isEmpty(myPostsBean.getResult())){
            result = new ArrayList<>();
            for (MyPostBean bean:myPostsBean.getResult()) {
                result.add(new TopicEntity(bean));
            }
        }
    }

    public HotTopicEntity(MyLikesBean myLikesBean){
        if (myLikesBean == null){
            return;
        }
        total = myLikesBean.getTotal();

        if (!StringUtils.isEmpty(myLikesBean.getResult())){
            result = new ArrayList<>();
            for (MyLikeBean bean:myLikesBean.getResult()) {
                result.add(new TopicEntity(bean));
            }
        }
    }

    public HotTopicEntity(GetMyCommentBean getMyCommentBean){
        if (getMyCommentBean == null){
            return;
        }
        total = getMyCommentBean.getTotal();

        if (!StringUtils.isEmpty(getMyCommentBean.getResult())){
            result = new ArrayList<>();
            for (MyCommentBean bean:getMyCommentBean.getResult()) {
                result.add(new TopicEntity(bean));
            }
        }
    }

    public ArrayList<TopicEntity> getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    public void setResult(ArrayList<TopicEntity> result) {
        this.result = result;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
