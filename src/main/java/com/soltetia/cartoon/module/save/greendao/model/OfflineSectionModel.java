/*
 * Tracks offline chapter downloads in rows keyed by cartoon id and section id. Each row carries a
 * state code, section data, a size and a progress value. Most methods query the rows for one
 * cartoon and section, set a single field, and pass each row to insert. updateSectionsStatus,
 * pauseDownloading, pauseCartoon and pauseSections apply the same pattern to several rows or ids.
 * markCompleted writes state 6, which getSectionIds, pauseCartoon and pauseSections filter out,
 * while the pause methods write state 3.
 */
package com.soltetia.cartoon.module.save.greendao.model;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.SectionInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.save.greendao.dao.OfflineCartoonTableBeanDao;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

import com.soltetia.cartoon.module.save.greendao.bean.OfflineCartoonTableBean;

/**
 * Description：离线分章信息 <br/>
 * <br/>
 */
public class OfflineSectionModel extends BaseDaoModel<OfflineCartoonTableBean, Long> {

	/**
	 * 获得某部漫画的所有offline表里面id信息
	 *
	 * @param cartoonId 漫画id
	 * @return 章节id数组，无记录时为null
	 */
	public int[] getSectionIds(final int cartoonId) {
		// Returns null, not an empty array, when the cartoon has no row outside state 6. Ids come
		// back in ascending section order, and a null row leaves 0 at its index.
		int[] offlineSectionIds = null;
		String where = "WHERE " + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " = ? AND " + OfflineCartoonTableBeanDao.Properties.OfflineState.columnName + " != ? ORDER BY " + OfflineCartoonTableBeanDao.Properties.SectionId.columnName;
		List<OfflineCartoonTableBean> offlineTableBeans = queryBuilderWhere(where, String.valueOf(cartoonId), String.valueOf(6)).list();
		if (!StringUtils.isEmpty(offlineTableBeans)) {
			offlineSectionIds = new int[offlineTableBeans.size()];
			for (int i = 0; i < offlineTableBeans.size(); i++) {
				if (offlineTableBeans.get(i) != null){
					offlineSectionIds[i] = offlineTableBeans.get(i).getSectionId();
				}
			}
		}
		return offlineSectionIds;
	}

	public String getSectionData(final int cartoonId, final int sectionId){
		// Returns the first matching row's section data, or the initial empty string when there is
		// no row.
		String data = "";
		List<OfflineCartoonTableBean> offlineTableBeans = queryBuilderWhere("WHERE " + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " = ? AND " + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " = ?", String.valueOf(cartoonId),String.valueOf(sectionId)).list();
		if (!StringUtils.isEmpty(offlineTableBeans)) {
			data = offlineTableBeans.get(0).getSectionData();
		}
		return data;
	}

	/**
	 * 更新章节状态
	 *
	 * @param cartoonId
	 * @param sectionId
	 * @param state
	 */
	public void updateSectionStatus(final int cartoonId, final int sectionId, final int state) {
		List<OfflineCartoonTableBean> offlineTableBeans = queryBuilderWhere("WHERE " + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " = ? AND " + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " = ?", String.valueOf(cartoonId), String.valueOf(sectionId)).list();
		// Rows are never created here: with no match the call does nothing, and the cartoon and
		// section setters write back the values that were matched.
		if (StringUtils.isEmpty(offlineTableBeans))
			return;

		for (OfflineCartoonTableBean bean : offlineTableBeans) {
			bean.setCartoonId(cartoonId);
			bean.setSectionId(sectionId);
			bean.setOfflineState(state);
			insert(bean);
		}
	}

	/**
	 * 批量更新章节状态
	 *
	 * @param cartoonId
	 * @param sectionIds
	 * @param state
	 */
	public void updateSectionsStatus(final int cartoonId, final int sectionIds[], final int state) {
		// A null array is ignored; each id runs its own query and write through
		// updateSectionStatus.
		if (sectionIds == null)
			return;
		for (int sectionId : sectionIds) {
			updateSectionStatus(cartoonId, sectionId, state);
		}
	}

	/**
	 * 设置显示在界面的下载章节中原来正在下载的章节变成暂停状态
	 */
	public void pauseDownloading() {
		// Walks the rows returned by queryList and moves each one found in state 5 or 4 to state
		// 3.
		List<OfflineCartoonTableBean> offlineTableBeans = queryList("");
		String where = "WHERE " + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? AND " + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " =?";
		int cartoonId;
		int sectionId;
		int state;
		if (!StringUtils.isEmpty(offlineTableBeans)) {
			for (OfflineCartoonTableBean bean : offlineTableBeans) {
				if (bean != null) {
					cartoonId = bean.getCartoonId();
					sectionId = bean.getSectionId();
					state = bean.getOfflineState();
					if (state == 5 || state == 4) {
						// The section is first set through updateSectionStatus, then queried again
						// and set to 3 a second time.
						updateSectionStatus(cartoonId, sectionId, 3);
						List<OfflineCartoonTableBean> sectionBeans = queryBuilderWhere(where, String.valueOf(cartoonId), String.valueOf(sectionId)).list();
						// If the second query finds nothing, return ends the whole method, so the
						// rows after this one keep their states.
						if (StringUtils.isEmpty(sectionBeans))
							return;
						for (OfflineCartoonTableBean sectionBean : sectionBeans) {
							sectionBean.setCartoonId(cartoonId);
							sectionBean.setSectionId(sectionId);
							sectionBean.setOfflineState(3);
							insert(sectionBean);
						}
					}
				}
			}
		}
	}

	/**
	 * 暂停全部章節
	 *
	 * @param cartoonId
	 */
	public void pauseCartoon(final int cartoonId) {
		// Every row of the cartoon except those in state 6 is set to 3.
		List<OfflineCartoonTableBean> offlineTableBeans = queryBuilderWhere("WHERE " + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? AND " + OfflineCartoonTableBeanDao.Properties.OfflineState.columnName + " != ?", String.valueOf(cartoonId), String.valueOf(6)).list();
		if (!StringUtils.isEmpty(offlineTableBeans)) {
			for (OfflineCartoonTableBean bean : offlineTableBeans) {
				if (bean != null) {
					bean.setOfflineState(3);
					insert(bean);
				}
			}
		}
	}

	/**
	 * 批量（单个）暂停（除去已下载且移到已下载的section）章节
	 *
	 * @param sectionIds
	 */
	public void pauseSections(final int cartoonId, final int... sectionIds) {
		// A null or empty varargs list is a no-op. Inside the loop, sections with no row outside
		// state 6 are skipped.
		if (sectionIds == null || sectionIds.length == 0)
			return;
		String where = "WHERE " + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? AND " + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " =? AND " + OfflineCartoonTableBeanDao.Properties.OfflineState.columnName + " != ?";
		List<OfflineCartoonTableBean> offlineTableBeans;
		for (int sectionId : sectionIds) {
			offlineTableBeans = queryBuilderWhere(where, String.valueOf(cartoonId), String.valueOf(sectionId), String.valueOf(6)).list();
			if (StringUtils.isEmpty(offlineTableBeans))
				continue;
			for (OfflineCartoonTableBean bean : offlineTableBeans) {
				bean.setOfflineState(3);
				insert(bean);
			}
		}
	}

	/**
	 * 更改分章总大小
	 *
	 * @param cartoonId
	 * @param sectionId
	 * @param sectionLength
	 */
	public void updateSectionSize(final int cartoonId, final int sectionId, final int sectionLength) {
		// Only sectionLength changes; the rows come from a query instance bound to the calling
		// thread through forCurrentThread.
		List<OfflineCartoonTableBean> offlineTableBeans = queryBuilderWhere("WHERE " + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? AND " + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " =?", String.valueOf(cartoonId), String.valueOf(sectionId)).forCurrentThread().list();
		if (StringUtils.isEmpty(offlineTableBeans))
			return;
		for (OfflineCartoonTableBean bean : offlineTableBeans) {
			bean.setSectionLength(sectionLength);
			insert(bean);
		}
	}

	/**
	 * 更改进度条
	 *
	 * @param cartoonId
	 * @param sectionId
	 * @param progress
	 */
	public void updateSectionProgress(final int cartoonId, final int sectionId, final int progress) {
		List<OfflineCartoonTableBean> offlineTableBeans = queryBuilderWhere("WHERE " + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? AND " + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " =?", String.valueOf(cartoonId), String.valueOf(sectionId)).list();
		if (StringUtils.isEmpty(offlineTableBeans))
			return;
		for (OfflineCartoonTableBean bean : offlineTableBeans) {
			// Progress is stored as passed, with no range check.
			bean.setProgress(progress);
			insert(bean);
		}
	}

	/**
	 * 标记一个漫画为完成下载
	 *
	 * @param cartoonId
	 * @param sectionId
	 */
	public void markCompleted(final int cartoonId, final int sectionId) {
		List<OfflineCartoonTableBean> offlineTableBeans = queryBuilderWhere("WHERE " + OfflineCartoonTableBeanDao.Properties.CartoonId.columnName + " =? AND " + OfflineCartoonTableBeanDao.Properties.SectionId.columnName + " =?", String.valueOf(cartoonId), String.valueOf(sectionId)).list();
		if (StringUtils.isEmpty(offlineTableBeans))
			return;
		for (OfflineCartoonTableBean bean : offlineTableBeans) {
			// State 6 is the value that getSectionIds, pauseCartoon and pauseSections exclude, so
			// a section marked here drops out of all three.
			bean.setOfflineState(6);
			insert(bean);
		}
	}

	/**
	 * 获得离线缓存的章节个数
	 *
	 * @param cartoonId
	 */
	public int countSections(int cartoonId) {
		int count = 0;
		// Counts the cartoon's rows in every state, including 6, and returns 0 when there are
		// none.
		String where = " WHERE cartoonid = ? ";
		List<OfflineCartoonTableBean> offlineTableBeans = queryBuilderWhere(where, String.valueOf(cartoonId)).list();
		if (!StringUtils.isEmpty(offlineTableBeans))
			count = offlineTableBeans.size();
		return count;
	}

	public static void handleSections(List<SectionInfoBean> sections) {
	}

	/**
	 * Supplies this model's DAO, fetched from the application's DaoSession on every call.
	 */
	@Override
	AbstractDao<OfflineCartoonTableBean, Long> getDao() {
		return ManhuarenApplication.getInstance().getDaoSession().getOfflineCartoonTableBeanDao();
	}
}
