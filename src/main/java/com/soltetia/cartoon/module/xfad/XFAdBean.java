/*
 * Top-level ad response: the response code and message, the number of ads returned and the list of
 * MaterialBean creatives in batch_ma. Here the count is an int, while the request bean sends it as
 * a string.
 */
package com.soltetia.cartoon.module.xfad;

import java.io.Serializable;
import java.util.ArrayList;

public class XFAdBean implements Serializable {
	private static final long serialVersionUID = 5709819500094283217L;
	private String rc;//响应码
	private String info_cn;//信息
	private int batch_cnt;//返回广告条数
	private ArrayList<MaterialBean> batch_ma;//创意素材

	public int getBatch_cnt() {
		return batch_cnt;
	}

	public ArrayList<MaterialBean> getBatch_ma() {
		return batch_ma;
	}

	public String getInfo_cn() {
		return info_cn;
	}

	public String getRc() {
		return rc;
	}

	public void setBatch_cnt(int batch_cnt) {
		this.batch_cnt = batch_cnt;
	}

	public void setBatch_ma(ArrayList<MaterialBean> batch_ma) {
		this.batch_ma = batch_ma;
	}

	public void setInfo_cn(String info_cn) {
		this.info_cn = info_cn;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

}
