/*
 * Converts a RepliesByCommentBean into a reply count and a list holding one ReplyInfoEntity per
 * bean in the result.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.RepliesByCommentBean;
import com.soltetia.cartoon.bean.ReplyInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * RepliesByCommentBean实体类
 */
public class RepliesByCommentEntity implements Serializable {

    private static final long serialVersionUID = 5278534055048202815L;

    /**
     * 回复总数
     */
    private int total;

    /**
     * 回复内容列表
     */
    private ArrayList<ReplyInfoEntity> replies;

    public RepliesByCommentEntity(){}

    public RepliesByCommentEntity(RepliesByCommentBean bean){
        if(bean==null){
            return;
        }
        total       = bean.getTotal();
        // When StringUtils.isEmpty judges the result empty, replies stays null rather than
        // becoming an empty list. total is copied in either case.
        if(!StringUtils.isEmpty(bean.getResult())){
            replies = new ArrayList<>();
            for(ReplyInfoBean item : bean.getResult()){
                replies.add(new ReplyInfoEntity(item));
            }
        }
    }

}
