/*
 * Flattens one NewsRetBean.NewsListBean into a standalone item holding its text, counters, image
 * lists and video, plus placement data (position type, sequence and top flag). The copying
 * constructor delegates to setNewsListData, which reads each value through the source's getters
 * once at construction. After that, the item stays tied to the source only through the list and
 * video objects, which are stored as references and not copied here. Each field then has a plain
 * getter and setter.
 */
package com.torromex.db.bean;

import java.util.List;

public class NewsAdListBean {

    /**
     * Placement data read from the source along with the news fields; this class gives it no
     * meaning beyond storing it.
     */
    private int PositionType;
    private int Sequence;
    private int isTop;
    /**
     * Defaults to 1 for the no-argument constructor; the copying constructor replaces it with the
     * source's value.
     */
    private int TitleColor = 1;

    /**
     * Video object taken by reference from the source item.
     */
    private NewsRetBean.NewsListBean.NewsVideo video;

    /**
     * Int id, 0 until the copying constructor or setId assigns it.
     */
    private int Id;
    private String HotNews;
    private String RecommondNews;
    private String VideoNews;
    private String Title;
    private String Description;
    private int CommentCount;
    private String SourceUrl;
    private String OriginalUrl;
    private String CategoryName;
    private String Source;
    private String PublishTime;
    private int PageView;
    private String ShareUrl;
    private String RowKey;
    /**
     * Int flag copied as is from the source; this class does not interpret it.
     */
    private int IsAD;
    /**
     * Image lists use the source's nested bean types and are stored as the lists the source
     * returns.
     */
    private List<NewsRetBean.NewsListBean.ImagesListBean> ImagesList;
    private List<NewsRetBean.NewsListBean.LargeImagesListBean> LargeImagesList;
    /**
     * Wildcard list, so its elements can only be read as Object, while setCommentList accepts a
     * list of any element type.
     */
    private List<?> CommentList;


    /**
     * Leaves TitleColor at 1 and every other field at 0 or null.
     */
    public NewsAdListBean(){}

    /**
     * The source must not be null, because setNewsListData calls its getters directly.
     */
    public NewsAdListBean(NewsRetBean.NewsListBean newsListBean){
        setNewsListData(newsListBean);
    }

    /**
     * Private and called only from the copying constructor, so each item reads its source once;
     * later changes to the source's int and String values do not show up here.
     */
    private void setNewsListData(NewsRetBean.NewsListBean newsListBean){
        Id = newsListBean.getId();
        HotNews = newsListBean.getHotNews();
        RecommondNews = newsListBean.getRecommondNews();
        VideoNews = newsListBean.getVideoNews();
        Title = newsListBean.getTitle();
        // Overwrites the default of 1 with the source's title color, even when that value is 0.
        TitleColor = newsListBean.getTitleColor();
        Description = newsListBean.getDescription();
        CommentCount = newsListBean.getCommentCount();
        SourceUrl = newsListBean.getSourceUrl();
        OriginalUrl = newsListBean.getOriginalUrl();
        CategoryName = newsListBean.getCategoryName();
        Source = newsListBean.getSource();
        PublishTime = newsListBean.getPublishTime();
        PageView = newsListBean.getPageView();
        ShareUrl = newsListBean.getShareUrl();
        RowKey = newsListBean.getRowKey();
        IsAD = newsListBean.getIsAD();
        // List references are assigned directly, so whatever list objects the source returns end
        // up shared with this item.
        ImagesList = newsListBean.getImagesList();
        LargeImagesList = newsListBean.getLargeImagesList();
        CommentList = newsListBean.getCommentList();

        // The video and placement fields are copied last, after all the news fields.
        video = newsListBean.getVideo();
        PositionType = newsListBean.getPositionType();
        Sequence = newsListBean.getSequence();
        isTop = newsListBean.getIsTop();
    }



    public int getPositionType() {
        return PositionType;
    }

    public void setPositionType(int positionType) {
        PositionType = positionType;
    }

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    /**
     * Returns 1 for an item made with the no-argument constructor unless setTitleColor was called.
     */
    public int getTitleColor() {
        return TitleColor;
    }

    public void setTitleColor(int titleColor) {
        TitleColor = titleColor;
    }


    public NewsRetBean.NewsListBean.NewsVideo getVideo() {
        return video;
    }

    public void setVideo(NewsRetBean.NewsListBean.NewsVideo video) {
        this.video = video;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getHotNews() {
        return HotNews;
    }

    public void setHotNews(String hotNews) {
        HotNews = hotNews;
    }

    public String getRecommondNews() {
        return RecommondNews;
    }

    public void setRecommondNews(String recommondNews) {
        RecommondNews = recommondNews;
    }

    public String getVideoNews() {
        return VideoNews;
    }

    public void setVideoNews(String videoNews) {
        VideoNews = videoNews;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }


    public String getSourceUrl() {
        return SourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        SourceUrl = sourceUrl;
    }

    public String getOriginalUrl() {
        return OriginalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        OriginalUrl = originalUrl;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public int getPageView() {
        return PageView;
    }

    public void setPageView(int pageView) {
        PageView = pageView;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getRowKey() {
        return RowKey;
    }

    public void setRowKey(String rowKey) {
        RowKey = rowKey;
    }

    /**
     * Returns the raw int flag from the source; any nonzero check is left to the caller.
     */
    public int getIsAD() {
        return IsAD;
    }

    public void setIsAD(int isAD) {
        IsAD = isAD;
    }

    public List<NewsRetBean.NewsListBean.ImagesListBean> getImagesList() {
        return ImagesList;
    }

    public void setImagesList(List<NewsRetBean.NewsListBean.ImagesListBean> imagesList) {
        ImagesList = imagesList;
    }

    public List<NewsRetBean.NewsListBean.LargeImagesListBean> getLargeImagesList() {
        return LargeImagesList;
    }

    public void setLargeImagesList(List<NewsRetBean.NewsListBean.LargeImagesListBean> largeImagesList) {
        LargeImagesList = largeImagesList;
    }

    /**
     * Returns the same wildcard list reference that was copied or set, with no defensive copy.
     */
    public List<?> getCommentList() {
        return CommentList;
    }

    public void setCommentList(List<?> commentList) {
        CommentList = commentList;
    }

}
