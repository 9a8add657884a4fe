/*
 * Converts a TopicDetailCommentBean page of comments into a total count and a list of
 * CommentInfoEntity. One entry is built per CommentInfoBean, in the bean's order.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.CommentInfoBean;
import com.soltetia.cartoon.bean.TopicDetailCommentBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicDetailCommentEntity implements Serializable{
	private static final long serialVersionUID = 5424826347881009809L;
	
	private int total;
	private ArrayList<CommentInfoEntity> result;

	public TopicDetailCommentEntity() {}
	
	public TopicDetailCommentEntity(TopicDetailCommentBean bean) {
		if (null == bean) {
			return;
		}
		this.total = bean.getTotal();
		// When StringUtils.isEmpty reports the bean's list empty, result is left null rather than
		// set to an empty list, so callers of getResult must handle null.
		if (!StringUtils.isEmpty(bean.getResult())) {
			result = new ArrayList<CommentInfoEntity>();
			for (CommentInfoBean resultBean : bean.getResult()) {
				result.add(new CommentInfoEntity(resultBean));
			}
		}
	}
	
	public ArrayList<CommentInfoEntity> getResult() {
		return result;
	}
	public int getTotal() {
		return total;
	}
	public void setResult(ArrayList<CommentInfoEntity> result) {
		this.result = result;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
