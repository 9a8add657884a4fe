/*
 * Holds the detail-page model for one comic: metadata, reading progress, reprint source, payment
 * and permission flags, and three chapter catalogues. The single constructor takes a GetDetailBean
 * and passes most strings through StringUtils.nullToEmpty while copying ints directly. It converts
 * each catalogue element into a MangaSectionEntity and stores maps and label or role lists as the
 * bean returns them. Four boolean flags are not server data; they start false and change only
 * through their setters. This keeps such local state on the same object as the server data, and
 * every field can also be replaced by its setter after construction.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetDetailBean;
import com.soltetia.cartoon.bean.MDMangaLabelBean;
import com.soltetia.cartoon.bean.MangaRoleBean;
import com.soltetia.cartoon.bean.MangaSectionBean;
import com.soltetia.cartoon.bean.PromotionBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName GetDetailEntity
 * @Description 主页详情实体类
 */
public class GetDetailEntity implements Serializable {

    /**
     * The explicit serialVersionUID stays fixed when fields change, so adding, removing or
     * retyping fields must stay compatible with previously serialized instances.
     */
    private static final long serialVersionUID = 7955298559932897142L;
    // ---------- 记录数据外的变量
    // 是否在漫画详情点击"开始阅读"或"继续阅读"后进入漫画阅读页, 如果进入后 true
    private boolean goToReadActivity = false;
    // 漫友文字版目录"是否进行过倒叙排列", 如果倒叙排列过, true;
    private boolean mangaWordFirstReverse = false;
    // 漫画图文版目录"是否进行过倒叙排列", 如果倒叙排列过, true;
    private boolean mangaRollsFirstReverse = false;
    // 漫画单话版目录"是否进行过倒叙排列", 如果倒叙排列过, true;
    private boolean mangaEpisodeFirstReverse = false;

    // 漫画信息
    // 漫画名
    private String mangaName;
    // 漫画封面地址
    private String mangaCoverimageUrl;
    // 漫画id
    private int mangaId;
    // 作者
    private String mangaAuthor;
    // 多少万人觉得好看
    private String mangaGrade;
    /**
     * Theme text, filled through nullToEmpty like the other metadata strings.
     */
    private String mangaTheme;
    // 本周热度指
    private int mangaHot;
    // 漫画简
    private String mangaIntro;
    // 更新状态（0更新中 1已完结）
    private int mangaIsNewest;
    // 整部漫画是否完结（0未完结 1完结）
    private int mangaIsOver;
    // 最近更新的文字版或单话版章节id，倒序时为同样返回降序的最新更新的章节的id
    private String mangaNewsectionName;
    // 最近更新的文字版或单话版章节名称
    private String mangaNewsectionTitle;
    // 最近更新章节时间
    private String mangaNewestTime;
    // 是否为腐漫（0非腐漫 1是腐漫）
    private int mangaIsVulgar;
    // 目录类型（1：仅文字版 2：仅图文版 3：仅单话版 4全部都有）
    private int mangaSectionType;
    // 腐漫漫友文字版中不喜欢此内容的理由
    private String mangaHideReason;
    // mangaWords 漫画文字版本章信息
    // mangaRolls 漫画图文版本章信息
    // mangaEpisode 漫画单话版本章信息
    private ArrayList<MangaSectionEntity> mangaWords;
    private ArrayList<MangaSectionEntity> mangaRolls;
    private ArrayList<MangaSectionEntity> mangaEpisode;
    // 风格 0无风格 1青春校园 2少年热血 3恋爱言情 4励志成长 5魔幻幽默 9玄幻仙侠 10神话传说 11恐怖灵异 12古风 13悬疑推理
    private int mangaStyle;
    // 剧情节奏 0无节奏 1轻松 2沉重
    private int mangaDrama;
    // 受众目标 0没有 1少年 2少女 3青年 4青人
    private int mangaWhoset;
    // 作品内涵 0没有 1过瘾 2无脑 3虐心 4超甜 5生活 6特效 7歌舞 8颜控
    private int mangaConnotation;
    // 推荐到移动端的文章
    private String shareUrl;
    // 推荐到移动端的文章
    private String shareContent;
    // 若video的网址含有mangaqq说明为混合的漫画数据, 取mangaDetailVersion为m的应为漫友的标准数据
    private String mangaDetailVersion;
    // 是否显示关联的小圈子。 0不显示1显示
    private int isShowRelateClub;
    // 关联的小圈子id和小圈子名称,在isShowRelateClub为1时有效。格式为"id_name"
    private String relateClubId;
    // 当阅读记录不为diy时此字段生效。比如要看第50话，就返回"words_53399",当阅读记录为diy时，无此字段
    private int readSectionId;
    // 当阅读记录为diy时此字段生效，为当前阅读页数，用于"继续阅读"按钮与目录"正序1P"等生效
    private int readSectionPage;
    // app版本页数
    private int readSectionApppage;
    // 漫画是否为转载 1 是 0否
    private int isFrame;
    // frameAppUrl 是否存在app专享入口: 0 无， 1 存在。
    private int isFrameApp;
    // 新增当转载字段为true时的原网址
    private String frameAppUrl;
    // 转载漫画来源
    private String frameSource;
    // 转载漫画来源logo地址
    private String frameSourceLogo;
    // 当不为空时表示为视频. 可空. [0]为vid [1]为flvcd类型[0为默认不拼, 1为super]
    private HashMap<String, String> video;
    // 标签，可空
    // 详见漫画标签
    private ArrayList<MDMangaLabelBean> mangaLabel;
    // 预留此字段，值为"value1|value2|..."此类有点击意义的标签
    // 里面的值不能省略，比如"影视周边|"
    private String mangaFightingCapacity;
    // 是否显示战斗力即被邀请和帮助人数，0否1是
    private int isShowFighting;
    // mangaReads	是	当前开放阅读的标签
    private String mangaReads;
    // 是否飘红
    private int isMustPay;
    // 1:无权阅读 2:vip可以阅读 3:无权可以看漫画解析
    private int authority;
    // 如果漫画需要付费，该值存在，并且isPayed = 1，代表已经购买过此漫画
    // 返回参数格式为字典"payedList":{"isPayed": 0, "manhuarenPrice": 50}
    private HashMap<String, Integer> payedList;
    // 腐漫漫画是否需要解析, 若需要解析, 如果此值不为空, 则广发权限
    private String mangaVulgarDescription;
    // 权限漫画的简介
    // 1:无权阅读 2:vip可以阅读 为区分他们
    private String mangaVulgarImage;
    // 腐漫漫画是否需要解析, 且当权限为2时, 生效
    private String mangaVulgarTitle;
    // 小图 isShowSectionImageUrl 是否存在
    // 字数/图文目录是否显示获得的小图, 一旦显示所有章节均显示, (有可能部分章节没有小图, 则不显示)
    // 单话目录默认显示, 字数类型绘图类型根据此属性值来
    private int isShowSectionImageUrl;
    /**
     * Role list stored exactly as the bean returns it, without conversion into an entity type, so
     * it can be null.
     */
    private ArrayList<MangaRoleBean> mangaRoles;
    // 目录页显示参数：
    // showListType int 0 默认值，  不显示tab
    // 1 显示 字数  图文 等全部tab
    private int showListType;
    // 添加客户 权限
    private HashMap<Integer, PromotionBean> promotionList;
    // 是否vip
    private int mangaIsVip;

    /**
     * There is no no-arg constructor, so every instance is built from a bean. A null bean leaves
     * ints at 0, strings, lists and maps null, and the four local flags false.
     */
    public GetDetailEntity(GetDetailBean bean) {
        if (bean != null) {
            // 漫画信息
            mangaName = StringUtils.nullToEmpty(bean.getMangaName());
            mangaCoverimageUrl = StringUtils.nullToEmpty(bean.getMangaCoverimageUrl());
            mangaId = bean.getMangaId();
            mangaAuthor = StringUtils.nullToEmpty(bean.getMangaAuthor());
            mangaGrade = StringUtils.nullToEmpty(bean.getMangaGrade());
            mangaTheme = StringUtils.nullToEmpty(bean.getMangaTheme());
            mangaHot = bean.getMangaHot();
            mangaIntro = StringUtils.nullToEmpty(bean.getMangaIntro());
            mangaIsNewest = bean.getMangaIsNewest();
            mangaIsOver = bean.getMangaIsOver();
            mangaNewestTime = StringUtils.nullToEmpty(bean.getMangaNewestTime());
            mangaIsVulgar = bean.getMangaIsVulgar();
            mangaSectionType = bean.getMangaSectionType();
            mangaHideReason = StringUtils.nullToEmpty(bean.getMangaHideReason());
            mangaStyle = bean.getMangaStyle();
            mangaDrama = bean.getMangaDrama();
            mangaWhoset = bean.getMangaWhoset();
            mangaConnotation = bean.getMangaConnotation();
            mangaWhoset =bean.getMangaWhoset();
            shareUrl = StringUtils.nullToEmpty(bean.getShareUrl());
            shareContent = StringUtils.nullToEmpty(bean.getShareContent());
            mangaNewsectionName = StringUtils.nullToEmpty(bean.getMangaNewsectionName());
            mangaNewsectionTitle = StringUtils.nullToEmpty(bean.getMangaNewsectionTitle());
            mangaDetailVersion = StringUtils.nullToEmpty(bean.getMangaDetailVersion());
            isShowRelateClub = bean.getIsShowRelateClub();
            relateClubId = StringUtils.nullToEmpty(bean.getRelateClubId());
            // readSectionId is the one field converted rather than copied. The bean value goes
            // through StringUtils.toInt with -1 as the second argument, unlike readSectionPage and
            // readSectionApppage, which are copied directly.
            readSectionId = StringUtils.toInt(bean.getReadSectionId(), -1);
            readSectionPage = bean.getReadSectionPage();
            readSectionApppage = bean.getReadSectionApppage();
            isFrame = bean.getIsFrame();
            isFrameApp = bean.getIsFrameApp();
            frameAppUrl = StringUtils.nullToEmpty(bean.getFrameAppUrl());
            frameSource = StringUtils.nullToEmpty(bean.getFrameSource());
            frameSourceLogo = StringUtils.nullToEmpty(bean.getFrameSourceLogo());

            // Each catalogue list is allocated only when the bean's list has entries, and it keeps
            // the source order. An empty or absent catalogue therefore stays null rather than
            // empty. For example, a bean with 3 word chapters and no episodes gives mangaWords of
            // size 3 and mangaEpisode null.
            if (!StringUtils.isListEmpty(bean.getMangaWords())) {
                mangaWords = new ArrayList<>();
                for (MangaSectionBean mangaSectionBean : bean.getMangaWords()) {
                    mangaWords.add(new MangaSectionEntity(mangaSectionBean));
                }
            }
            if (!StringUtils.isListEmpty(bean.getMangaRolls())) {
                mangaRolls = new ArrayList<>();
                for (MangaSectionBean mangaSectionBean : bean.getMangaRolls()) {
                    mangaRolls.add(new MangaSectionEntity(mangaSectionBean));
                }
            }
            if (!StringUtils.isListEmpty(bean.getMangaEpisode())) {
                mangaEpisode = new ArrayList<>();
                for (MangaSectionBean mangaSectionBean : bean.getMangaEpisode()) {
                    mangaEpisode.add(new MangaSectionEntity(mangaSectionBean));
                }
            }
            // From here, video, mangaLabel, payedList, mangaRoles and promotionList are stored as
            // returned, without conversion or copying here, and may be null.
            video = bean.getVideo();
            mangaLabel = bean.getMangaLabel();
            mangaFightingCapacity = StringUtils.nullToEmpty(bean.getMangaFightingCapacity());
            isShowFighting = bean.getIsShowFighting();
            mangaReads = StringUtils.nullToEmpty(bean.getMangaReads());
            isMustPay = bean.getIsMustPay();
            authority = bean.getAuthority();
            payedList = bean.getPayedList();
            // These three strings skip nullToEmpty, unlike most strings above, so they can be null
            // when the bean has no value.
            mangaVulgarDescription = bean.getMangaVulgarDescription();
            mangaVulgarImage = bean.getMangaVulgarImage();
            mangaVulgarTitle = bean.getMangaVulgarTitle();
            isShowSectionImageUrl = bean.getIsShowSectionImageUrl();
            mangaRoles = bean.getMangaRoles();
            showListType = bean.getShowListType();
            promotionList = bean.getPromotionList();
            mangaIsVip = bean.getMangaIsVip();


        }
    }

    /**
     * Returns the raw permission code described at the field; nothing here interprets it.
     */
    public int getAuthority() {
        return authority;
    }

    public String getFrameAppUrl() {
        return frameAppUrl;
    }

    public String getFrameSource() {
        return frameSource;
    }

    public String getFrameSourceLogo() {
        return frameSourceLogo;
    }

    /**
     * Covers the metadata, reading and reprint fields up to frameSourceLogo. The later payment,
     * label, video, role and promotion fields and the four local flags do not appear. Catalogue
     * lists print through their own toString, so the text grows with catalogue size.
     */
    @Override
    public String toString() {
        return "GetDetailEntity{" +
                "mangaName='" + mangaName + '\'' +
                ", mangaCoverimageUrl='" + mangaCoverimageUrl + '\'' +
                ", mangaId=" + mangaId +
                ", mangaAuthor='" + mangaAuthor + '\'' +
                ", mangaGrade='" + mangaGrade + '\'' +
                ", mangaTheme='" + mangaTheme + '\'' +
                ", mangaHot=" + mangaHot +
                ", mangaIntro='" + mangaIntro + '\'' +
                ", mangaIsNewest=" + mangaIsNewest +
                ", mangaIsOver=" + mangaIsOver +
                ", mangaNewsectionName='" + mangaNewsectionName + '\'' +
                ", mangaNewsectionTitle='" + mangaNewsectionTitle + '\'' +
                ", mangaNewestTime='" + mangaNewestTime + '\'' +
                ", mangaIsVulgar=" + mangaIsVulgar +
                ", mangaSectionType=" + mangaSectionType +
                ", mangaHideReason='" + mangaHideReason + '\'' +
                ", mangaWords=" + mangaWords +
                ", mangaRolls=" + mangaRolls +
                ", mangaEpisode=" + mangaEpisode +
                ", mangaStyle=" + mangaStyle +
                ", mangaDrama=" + mangaDrama +
                ", mangaWhoset=" + mangaWhoset +
                ", mangaConnotation=" + mangaConnotation +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", mangaDetailVersion='" + mangaDetailVersion + '\'' +
                ", isShowRelateClub=" + isShowRelateClub +
                ", relateClubId='" + relateClubId + '\'' +
                ", readSectionId=" + readSectionId +
                ", readSectionPage=" + readSectionPage +
                ", readSectionApppage=" + readSectionApppage +
                ", isFrame=" + isFrame +
                ", isFrameApp=" + isFrameApp +
                ", frameAppUrl='" + frameAppUrl + '\'' +
                ", frameSource='" + frameSource + '\'' +
                ", frameSourceLogo='" + frameSourceLogo + '\'' +
                '}';
    }

    /**
     * isFrame and isFrameApp are copied ints. frameAppUrl is filled through nullToEmpty
     * independently of them, so the URL field is set whatever these flags hold.
     */
    public int getIsFrame() {
        return isFrame;
    }

    public int getIsFrameApp() {
        return isFrameApp;
    }

    public int getIsMustPay() {
        return isMustPay;
    }

    public int getIsShowFighting() {
        return isShowFighting;
    }

    public int getIsShowRelateClub() {
        return isShowRelateClub;
    }

    public int getIsShowSectionImageUrl() {
        return isShowSectionImageUrl;
    }

    public String getMangaAuthor() {
        return mangaAuthor;
    }

    public int getMangaConnotation() {
        return mangaConnotation;
    }

    public String getMangaCoverimageUrl() {
        return mangaCoverimageUrl;
    }

    public String getMangaDetailVersion() {
        return mangaDetailVersion;
    }

    public int getMangaDrama() {
        return mangaDrama;
    }

    /**
     * Null when the bean had no single-episode chapters at construction; getMangaRolls and
     * getMangaWords follow the same rule.
     */
    public ArrayList<MangaSectionEntity> getMangaEpisode() {
        return mangaEpisode;
    }

    public String getMangaFightingCapacity() {
        return mangaFightingCapacity;
    }

    public String getMangaGrade() {
        return mangaGrade;
    }

    public String getMangaHideReason() {
        return mangaHideReason;
    }

    public int getMangaHot() {
        return mangaHot;
    }

    /**
     * Copied from the bean as an int; it stays 0 for a null bean.
     */
    public int getMangaId() {
        return mangaId;
    }

    public String getMangaIntro() {
        return mangaIntro;
    }

    public int getMangaIsNewest() {
        return mangaIsNewest;
    }

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    /**
     * Like the other int flags, 0 for a null bean and otherwise the bean's value unchanged.
     */
    public int getMangaIsVip() {
        return mangaIsVip;
    }

    public int getMangaIsVulgar() {
        return mangaIsVulgar;
    }

    public ArrayList<MDMangaLabelBean> getMangaLabel() {
        return mangaLabel;
    }

    public String getMangaName() {
        return mangaName;
    }

    public String getMangaNewestTime() {
        return mangaNewestTime;
    }

    public String getMangaNewsectionName() {
        return mangaNewsectionName;
    }

    public String getMangaNewsectionTitle() {
        return mangaNewsectionTitle;
    }

    public String getMangaReads() {
        return mangaReads;
    }

    public ArrayList<MangaRoleBean> getMangaRoles() {
        return mangaRoles;
    }

    /**
     * Picture-and-text catalogue, or null when the bean's list was empty at construction and
     * nothing was set since.
     */
    public ArrayList<MangaSectionEntity> getMangaRolls() {
        return mangaRolls;
    }

    public int getMangaSectionType() {
        return mangaSectionType;
    }

    public int getMangaStyle() {
        return mangaStyle;
    }

    public String getMangaTheme() {
        return mangaTheme;
    }

    public String getMangaVulgarDescription() {
        return mangaVulgarDescription;
    }

    public String getMangaVulgarImage() {
        return mangaVulgarImage;
    }

    public String getMangaVulgarTitle() {
        return mangaVulgarTitle;
    }

    public int getMangaWhoset() {
        return mangaWhoset;
    }

    public ArrayList<MangaSectionEntity> getMangaWords() {
        return mangaWords;
    }

    /**
     * Returns the pay map as received, which may be null, so check for null before looking up
     * keys.
     */
    public HashMap<String, Integer> getPayedList() {
        return payedList;
    }

    public HashMap<Integer, PromotionBean> getPromotionList() {
        return promotionList;
    }

    public int getReadSectionApppage() {
        return readSectionApppage;
    }

    /**
     * Returns the value derived in the constructor through StringUtils.toInt, or whatever
     * setReadSectionId stored later.
     */
    public int getReadSectionId() {
        return readSectionId;
    }

    public int getReadSectionPage() {
        return readSectionPage;
    }

    public String getRelateClubId() {
        return relateClubId;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getShowListType() {
        return showListType;
    }

    public HashMap<String, String> getVideo() {
        return video;
    }

    /**
     * Starts false and changes only through setGoToReadActivity; the constructor never touches it.
     */
    public boolean isGoToReadActivity() {
        return goToReadActivity;
    }

    /**
     * Each of the three reverse flags belongs to one catalogue: episode, rolls or words. Each
     * starts false and is changed only through its own setter.
     */
    public boolean isMangaEpisodeFirstReverse() {
        return mangaEpisodeFirstReverse;
    }

    public boolean isMangaRollsFirstReverse() {
        return mangaRollsFirstReverse;
    }

    public boolean isMangaWordFirstReverse() {
        return mangaWordFirstReverse;
    }

    /**
     * Setters, like the getters, do no checks, so any int is stored, including codes outside those
     * listed at the field comments.
     */
    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public void setFrameAppUrl(String frameAppUrl) {
        this.frameAppUrl = frameAppUrl;
    }

    public void setFrameSource(String frameSource) {
        this.frameSource = frameSource;
    }

    public void setFrameSourceLogo(String frameSourceLogo) {
        this.frameSourceLogo = frameSourceLogo;
    }

    public void setGoToReadActivity(boolean goToReadActivity) {
        this.goToReadActivity = goToReadActivity;
    }

    public void setIsFrame(int isFrame) {
        this.isFrame = isFrame;
    }

    public void setIsFrameApp(int isFrameApp) {
        this.isFrameApp = isFrameApp;
    }

    public void setIsMustPay(int isMustPay) {
        this.isMustPay = isMustPay;
    }

    public void setIsShowFighting(int isShowFighting) {
        this.isShowFighting = isShowFighting;
    }

    public void setIsShowRelateClub(int isShowRelateClub) {
        this.isShowRelateClub = isShowRelateClub;
    }

    public void setIsShowSectionImageUrl(int isShowSectionImageUrl) {
        this.isShowSectionImageUrl = isShowSectionImageUrl;
    }

    public void setMangaAuthor(String mangaAuthor) {
        this.mangaAuthor = mangaAuthor;
    }

    public void setMangaConnotation(int mangaConnotation) {
        this.mangaConnotation = mangaConnotation;
    }

    public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
        this.mangaCoverimageUrl = mangaCoverimageUrl;
    }

    public void setMangaDetailVersion(String mangaDetailVersion) {
        this.mangaDetailVersion = mangaDetailVersion;
    }

    public void setMangaDrama(int mangaDrama) {
        this.mangaDrama = mangaDrama;
    }

    /**
     * Replaces the catalogue reference itself. The entity keeps the passed list, so later changes
     * made through that list show here too.
     */
    public void setMangaEpisode(ArrayList<MangaSectionEntity> mangaEpisode) {
        this.mangaEpisode = mangaEpisode;
    }

    /**
     * Only records the flag; nothing here reverses mangaEpisode, so callers keep the flag and the
     * list order in step themselves.
     */
    public void setMangaEpisodeFirstReverse(boolean mangaEpisodeFirstReverse) {
        this.mangaEpisodeFirstReverse = mangaEpisodeFirstReverse;
    }

    public void setMangaFightingCapacity(String mangaFightingCapacity) {
        this.mangaFightingCapacity = mangaFightingCapacity;
    }

    public void setMangaGrade(String mangaGrade) {
        this.mangaGrade = mangaGrade;
    }

    public void setMangaHideReason(String mangaHideReason) {
        this.mangaHideReason = mangaHideReason;
    }

    public void setMangaHot(int mangaHot) {
        this.mangaHot = mangaHot;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public void setMangaIntro(String mangaIntro) {
        this.mangaIntro = mangaIntro;
    }

    public void setMangaIsNewest(int mangaIsNewest) {
        this.mangaIsNewest = mangaIsNewest;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }

    public void setMangaIsVip(int mangaIsVip) {
        this.mangaIsVip = mangaIsVip;
    }

    public void setMangaIsVulgar(int mangaIsVulgar) {
        this.mangaIsVulgar = mangaIsVulgar;
    }

    public void setMangaLabel(ArrayList<MDMangaLabelBean> mangaLabel) {
        this.mangaLabel = mangaLabel;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public void setMangaNewestTime(String mangaNewestTime) {
        this.mangaNewestTime = mangaNewestTime;
    }

    public void setMangaNewsectionName(String mangaNewsectionName) {
        this.mangaNewsectionName = mangaNewsectionName;
    }

    public void setMangaNewsectionTitle(String mangaNewsectionTitle) {
        this.mangaNewsectionTitle = mangaNewsectionTitle;
    }

    public void setMangaReads(String mangaReads) {
        this.mangaReads = mangaReads;
    }

    public void setMangaRoles(ArrayList<MangaRoleBean> mangaRoles) {
        this.mangaRoles = mangaRoles;
    }

    /**
     * mangaRollsFirstReverse is not reset by this call, so update it separately if the new list is
     * in a different order.
     */
    public void setMangaRolls(ArrayList<MangaSectionEntity> mangaRolls) {
        this.mangaRolls = mangaRolls;
    }

    public void setMangaRollsFirstReverse(boolean mangaRollsFirstReverse) {
        this.mangaRollsFirstReverse = mangaRollsFirstReverse;
    }

    public void setMangaSectionType(int mangaSectionType) {
        this.mangaSectionType = mangaSectionType;
    }

    public void setMangaStyle(int mangaStyle) {
        this.mangaStyle = mangaStyle;
    }

    public void setMangaTheme(String mangaTheme) {
        this.mangaTheme = mangaTheme;
    }

    public void setMangaVulgarDescription(String mangaVulgarDescription) {
        this.mangaVulgarDescription = mangaVulgarDescription;
    }

    public void setMangaVulgarImage(String mangaVulgarImage) {
        this.mangaVulgarImage = mangaVulgarImage;
    }

    public void setMangaVulgarTitle(String mangaVulgarTitle) {
        this.mangaVulgarTitle = mangaVulgarTitle;
    }

    public void setMangaWhoset(int mangaWhoset) {
        this.mangaWhoset = mangaWhoset;
    }

    /**
     * The word-catalogue flag; setMangaWords does not clear it when the list is replaced.
     */
    public void setMangaWordFirstReverse(boolean mangaWordFirstReverse) {
        this.mangaWordFirstReverse = mangaWordFirstReverse;
    }

    public void setMangaWords(ArrayList<MangaSectionEntity> mangaWords) {
        this.mangaWords = mangaWords;
    }

    public void setPayedList(HashMap<String, Integer> payedList) {
        this.payedList = payedList;
    }

    /**
     * promotionList is keyed by Integer. This setter replaces the stored map with the passed one
     * without copying.
     */
    public void setPromotionList(HashMap<Integer, PromotionBean> promotionList) {
        this.promotionList = promotionList;
    }

    public void setReadSectionApppage(int readSectionApppage) {
        this.readSectionApppage = readSectionApppage;
    }

    /**
     * Bypasses the toInt conversion used in the constructor, so the caller supplies the final int.
     */
    public void setReadSectionId(int readSectionId) {
        this.readSectionId = readSectionId;
    }

    public void setReadSectionPage(int readSectionPage) {
        this.readSectionPage = readSectionPage;
    }

    public void setRelateClubId(String relateClubId) {
        this.relateClubId = relateClubId;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShowListType(int showListType) {
        this.showListType = showListType;
    }

    /**
     * Replaces the video map directly; null is accepted and simply stored.
     */
    public void setVideo(HashMap<String, String> video) {
        this.video = video;
    }
}
