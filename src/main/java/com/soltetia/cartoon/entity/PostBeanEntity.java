/*
 * Holds a post's ID and content as strings, copied from a PostBeanInfo through
 * StringUtils.safeString; plain getters and setters then read and replace them.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.PostBeanInfo;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * PostBeanInfo实体类
 */
public class PostBeanEntity implements Serializable {

    private static final long serialVersionUID = 3762828635075690035L;

    /**
     * 帖子ID
     */
    private String id;

    /**
     * 帖子内容
     */
    private String content;

    public PostBeanEntity(){}

    /**
     * A null bean returns early and leaves id and content null; otherwise both values pass through
     * safeString.
     */
    public PostBeanEntity(PostBeanInfo bean){
        if(bean==null){
            return;
        }
        id          = StringUtils.safeString(bean.getId());
        content     = StringUtils.safeString(bean.getContent());
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }


}
