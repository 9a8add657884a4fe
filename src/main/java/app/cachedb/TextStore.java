/*
 * Reads and writes one text per (label, label id, sort) triple through greenDAO's DAO for
 * ClassifyListTableBean, fetched from the application's DaoSession on every call. Both methods
 * find rows with the same raw WHERE clause. saveText deletes all matches and then inserts one new
 * row, which restores the one-row-per-triple rule even if duplicates exist.
 */
package app.cachedb;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.module.save.greendao.bean.ClassifyListTableBean;
import com.soltetia.cartoon.module.save.greendao.dao.ClassifyListTableBeanDao;

import java.util.List;

/**
 * Texts kept per label, label id and sort position in classify_list_table (the greenDAO table of
 * ClassifyListTableBean), one row per triple.
 */
public class TextStore {

    /**
     * queryRaw appends this text to its own SELECT, so it has to start with WHERE. The column
     * names come from the generated Properties and so follow the entity mapping. The placeholders
     * take label, label id and sort, in that order.
     */
    private static final String WHERE = "WHERE "
            + ClassifyListTableBeanDao.Properties.listLabel.columnName + " = ? AND "
            + ClassifyListTableBeanDao.Properties.listLabelId.columnName + " = ? AND "
            + ClassifyListTableBeanDao.Properties.listSort.columnName + " = ?";

    /**
     * The stored text, or null when nothing is stored for the triple.
     */
    public static String getText(int label, int labelId, int sort) {
        List<ClassifyListTableBean> rows = getDao().queryRaw(WHERE,
                String.valueOf(label), String.valueOf(labelId), String.valueOf(sort));
        if (rows.isEmpty()) {
            return null;
        }
        // When several rows match, the first one returned wins.
        return rows.get(0).getListJson();
    }

    /**
     * Stores text for the triple, replacing what was stored before.
     */
    public static void saveText(int label, int labelId, int sort, String text) {
        ClassifyListTableBeanDao dao = getDao();
        List<ClassifyListTableBean> rows = dao.queryRaw(WHERE,
                String.valueOf(label), String.valueOf(labelId), String.valueOf(sort));
        if (!rows.isEmpty()) {
            dao.deleteInTx(rows);
        }
        // The null key leaves key assignment to greenDAO. The delete and the insert are separate
        // steps, so a failure between them leaves nothing stored for the triple.
        dao.insert(new ClassifyListTableBean(null, label, labelId, sort, text));
    }

    private static ClassifyListTableBeanDao getDao() {
        return ManhuarenApplication.getInstance().getDaoSession().getClassifyListTableBeanDao();
    }
}
