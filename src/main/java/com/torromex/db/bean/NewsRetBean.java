/*
 * Holds one response of a news list: status and paging values (return code, message, counts, keys,
 * intervals) plus a list of news entries. Each entry can carry two image lists and a video
 * descriptor. Everything is plain fields behind getters and setters with no logic, so the object
 * is filled field by field and read back unchanged. Only the three innermost types implement
 * Serializable; the outer type and the news entry type do not.
 */
package com.torromex.db.bean;

import java.io.Serializable;
import java.util.List;

public class NewsRetBean {

    /**
     * All int fields start at 0 and all String and list fields at null until set, so a reader
     * cannot tell an absent count from a real zero.
     */
    private int RealCount;
    /**
     * ReturnCode and Msg are stored as given; nothing here checks the code or ties the message to
     * it.
     */
    private int ReturnCode;
    private String Msg;
    private String EndKey;
    /**
     * Spelled with a lower-case k, so its accessors are getNewkey and setNewkey, unlike EndKey's
     * getEndKey.
     */
    private String Newkey;
    private int TotalCount;
    private String MoreUrl;
    private String Passback;
    private int Interval;
    private int FullInterval;

    public int getRealCount() {
        return RealCount;
    }

    public void setRealCount(int RealCount) {
        this.RealCount = RealCount;
    }

    public int getReturnCode() {
        return ReturnCode;
    }

    public void setReturnCode(int ReturnCode) {
        this.ReturnCode = ReturnCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public String getEndKey() {
        return EndKey;
    }

    public void setEndKey(String EndKey) {
        this.EndKey = EndKey;
    }

    public String getNewkey() {
        return Newkey;
    }

    public void setNewkey(String Newkey) {
        this.Newkey = Newkey;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public String getMoreUrl() {
        return MoreUrl;
    }

    public String getPassback() {
        return Passback;
    }

    public void setPassback(String passback) {
        Passback = passback;
    }

    public int getInterval() {
        return Interval;
    }

    public void setInterval(int interval) {
        Interval = interval;
    }

    public int getFullInterval() {
        return FullInterval;
    }

    public void setFullInterval(int fullInterval) {
        FullInterval = fullInterval;
    }

    public void setMoreUrl(String MoreUrl) {
        this.MoreUrl = MoreUrl;
    }

    /**
     * Declared after the accessors above but part of the same object; it stays null until
     * setNewsList is called, so iterating the result of getNewsList while unset throws
     * NullPointerException.
     */
    private List<NewsListBean> NewsList;

    /**
     * Returns the stored list itself, so changes made through the returned list are seen by this
     * object; the setter likewise keeps the caller's list rather than a copy.
     */
    public List<NewsListBean> getNewsList() {
        return NewsList;
    }

    public void setNewsList(List<NewsListBean> NewsList) {
        this.NewsList = NewsList;
    }

    /**
     * One entry of the list: text fields, counters and flags held as int or String, two typed
     * image lists, an untyped comment list and an optional video. Being a static nested class, it
     * is created without an outer NewsRetBean instance.
     */
    public static class NewsListBean {
        private int Id;
        /**
         * HotNews, RecommondNews and VideoNews are Strings rather than booleans, so any test of
         * them compares text; IsAD and isTop are ints.
         */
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
        private int IsAD;


        /**
         * The only field in an entry with a non-default start value: a new entry reports title
         * color 1 until setTitleColor changes it, whereas every other int starts at 0.
         */
        private int TitleColor = 1;

        private int PositionType;
        private int Sequence;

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

        /**
         * Lower-case name unlike its neighbours; the accessors are still getIsTop and setIsTop.
         */
        private int isTop;

        public int getIsTop() {
            return isTop;
        }

        public void setIsTop(int isTop) {
            this.isTop = isTop;
        }

        public int getTitleColor() {
            return TitleColor;
        }

        public void setTitleColor(int titleColor) {
            TitleColor = titleColor;
        }


        /**
         * Video details for an entry; Duration is a String, so it carries whatever text was stored
         * and is not parsed here. Serializable, unlike the entry that holds it.
         */
        public static class NewsVideo implements Serializable {
            private String PresentationType;
            private String Duration;
            private String ThumbUrl;

            public String getPresentationType() {
                return PresentationType;
            }

            public void setPresentationType(String presentationType) {
                PresentationType = presentationType;
            }

            public String getDuration() {
                return Duration;
            }

            public void setDuration(String duration) {
                Duration = duration;
            }

            public String getThumbUrl() {
                return ThumbUrl;
            }

            public void setThumbUrl(String thumbUrl) {
                ThumbUrl = thumbUrl;
            }
        }

        /**
         * getVideo returns null until setVideo is called, so chained calls on it throw
         * NullPointerException for entries without a video.
         */
        private NewsVideo video;

        public NewsVideo getVideo() {
            return video;
        }

        public void setVideo(NewsVideo video) {
            this.video = video;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getHotNews() {
            return HotNews;
        }

        public void setHotNews(String HotNews) {
            this.HotNews = HotNews;
        }

        public String getRecommondNews() {
            return RecommondNews;
        }

        public void setRecommondNews(String RecommondNews) {
            this.RecommondNews = RecommondNews;
        }

        public String getVideoNews() {
            return VideoNews;
        }

        public void setVideoNews(String VideoNews) {
            this.VideoNews = VideoNews;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public int getCommentCount() {
            return CommentCount;
        }

        public void setCommentCount(int CommentCount) {
            this.CommentCount = CommentCount;
        }

        public String getSourceUrl() {
            return SourceUrl;
        }

        public void setSourceUrl(String SourceUrl) {
            this.SourceUrl = SourceUrl;
        }

        public String getOriginalUrl() {
            return OriginalUrl;
        }

        public void setOriginalUrl(String OriginalUrl) {
            this.OriginalUrl = OriginalUrl;
        }

        public String getCategoryName() {
            return CategoryName;
        }

        public void setCategoryName(String CategoryName) {
            this.CategoryName = CategoryName;
        }

        public String getSource() {
            return Source;
        }

        public void setSource(String Source) {
            this.Source = Source;
        }

        public String getPublishTime() {
            return PublishTime;
        }

        public void setPublishTime(String PublishTime) {
            this.PublishTime = PublishTime;
        }

        public int getPageView() {
            return PageView;
        }

        public void setPageView(int PageView) {
            this.PageView = PageView;
        }

        public String getShareUrl() {
            return ShareUrl;
        }

        public void setShareUrl(String ShareUrl) {
            this.ShareUrl = ShareUrl;
        }

        public String getRowKey() {
            return RowKey;
        }

        public void setRowKey(String RowKey) {
            this.RowKey = RowKey;
        }

        public int getIsAD() {
            return IsAD;
        }

        public void setIsAD(int IsAD) {
            this.IsAD = IsAD;
        }

        private List<ImagesListBean> ImagesList;
        private List<LargeImagesListBean> LargeImagesList;
        /**
         * Wildcard element type: any list can be set, and elements read from it come out as Object
         * and need a cast.
         */
        private List<?> CommentList;

        public List<ImagesListBean> getImagesList() {
            return ImagesList;
        }

        public void setImagesList(List<ImagesListBean> ImagesList) {
            this.ImagesList = ImagesList;
        }

        public List<LargeImagesListBean> getLargeImagesList() {
            return LargeImagesList;
        }

        public void setLargeImagesList(List<LargeImagesListBean> LargeImagesList) {
            this.LargeImagesList = LargeImagesList;
        }

        public List<?> getCommentList() {
            return CommentList;
        }

        public void setCommentList(List<?> CommentList) {
            this.CommentList = CommentList;
        }

        /**
         * Same four fields as ImagesListBean but a separate type, so the two lists cannot hold
         * each other's elements without converting. Width and Height are Strings and need parsing
         * before arithmetic; ImgSort is an int.
         */
        public static class LargeImagesListBean implements Serializable {

            private String ImgPath;
            private String Width;
            private String Height;
            private int ImgSort;

            public String getImgPath() {
                return ImgPath;
            }

            public void setImgPath(String ImgPath) {
                this.ImgPath = ImgPath;
            }

            public String getWidth() {
                return Width;
            }

            public void setWidth(String Width) {
                this.Width = Width;
            }

            public String getHeight() {
                return Height;
            }

            public void setHeight(String Height) {
                this.Height = Height;
            }

            public int getImgSort() {
                return ImgSort;
            }

            public void setImgSort(int ImgSort) {
                this.ImgSort = ImgSort;
            }
        }

        /**
         * Element of the regular image list; structurally identical to LargeImagesListBean, but a
         * field added to one is not present in the other.
         */
        public static class ImagesListBean implements Serializable {

            private String ImgPath;
            private String Width;
            private String Height;
            private int ImgSort;

            public String getImgPath() {
                return ImgPath;
            }

            public void setImgPath(String ImgPath) {
                this.ImgPath = ImgPath;
            }

            public String getWidth() {
                return Width;
            }

            public void setWidth(String Width) {
                this.Width = Width;
            }

            public String getHeight() {
                return Height;
            }

            public void setHeight(String Height) {
                this.Height = Height;
            }

            public int getImgSort() {
                return ImgSort;
            }

            public void setImgSort(int ImgSort) {
                this.ImgSort = ImgSort;
            }
        }
    }


}
