/*
 * Holds one ad's serializable data: display and app details, asset URLs, and the download status,
 * progress and file path that the download controller reads and rewrites in place. The nested
 * objects and lists are created eagerly, so callers can reach info, meta, infoList and assets
 * without null checks on those containers. AdInfoList picks items out by their type code.
 */
package com.kwad.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class AdTemplate implements Serializable {
    /**
     * The percentage shown on the download bar. It is reset to 0 whenever the status falls back to
     * UNKNOWN.
     */
    public int downloadProgress;
    public String downloadFilePath;
    public String title;
    public AdItemInfo info = new AdItemInfo();
    public AdMeta meta = new AdMeta();
    public AdInfoList infoList = new AdInfoList();
    public ArrayList<AdAssetItem> assets = new ArrayList<>();
    public com.kwad.sdk.downloader.core.DownloadStatus status = com.kwad.sdk.downloader.core.DownloadStatus.UNKNOWN;

    /**
     * Only showType 1 counts as an ad; any other value, including the default 0, gives false.
     */
    public boolean isAd() {
        return this.info.showType == 1;
    }

    public static class AdInfoList implements Serializable {
        public ArrayList<AdInfoItem> items = new ArrayList<>();

        public static class AdInfoItem implements Serializable {
            public String localUrl;
            public String remoteUrl;
            public int size;
            public int type;
            public int width;
            public int height;
        }

        /**
         * Returns the first item whose type is 1, which is not necessarily the item at index 0.
         */
        public AdInfoItem getFirstItem() {
            return getItemByType(1);
        }

        /**
         * Scans in list order and returns the first match, skipping null entries; returns null
         * when nothing matches or the list is empty.
         */
        public AdInfoItem getItemByType(int type) {
            Iterator<AdInfoItem> it = this.items.iterator();
            while (it.hasNext()) {
                AdInfoItem adInfoItem = it.next();
                if (adInfoItem != null && adInfoItem.type == type) {
                    return adInfoItem;
                }
            }
            return null;
        }

        /**
         * Looks only at index 0. A type 1 item gives its localUrl, any other type its remoteUrl,
         * and an empty list or a null first entry gives null. For example, with items [type 2,
         * type 1], this returns the first item's remoteUrl while getFirstItem returns the second
         * item.
         */
        public String getPrimaryUrl() {
            AdInfoItem adInfoItem = null;
            if (this.items.size() > 0) {
                adInfoItem = this.items.get(0);
            }
            if (adInfoItem == null) {
                return null;
            }
            if (adInfoItem.type == 1) {
                return adInfoItem.localUrl;
            }
            return adInfoItem.remoteUrl;
        }
    }

    public static class AdAssetItem implements Serializable {
        public int assetType;
        public String[] urls;
    }

    public static class AdItemInfo implements Serializable {
        public String buttonText;
        public String coverUrl;
        public String appPackageName;
        public int duration;
        public String logoUrl;
        public String videoUrl;
        public int showType;
        public String url;
        public String desc;
        public String previewUrl;
    }

    public static class AdMeta implements Serializable {
        public String iconUrl;
        public String downloadUrl;
        public String packageName;
    }
}
