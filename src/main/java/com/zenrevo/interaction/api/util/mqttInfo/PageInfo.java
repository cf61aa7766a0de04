/*
 * Mutable record of one page visit, from entry time to exit time. No defaults are set, so strings
 * start null.
 */
package com.zenrevo.interaction.api.util.mqttInfo;

public class PageInfo {

        public long endTime;//离开页面时间
        public String pageName;//页面动态生成名称，例如：清单页面+文章名称
        public String pageTitle;//页面 title
        public String pageUrl;//页面URL（H5页面才有）
        public String parent;//前一个页面
        public long startTime;//进入这个页面时间

        @Override
        public String toString() {
            // Lists all six fields in declaration order, with strings in single quotes. An unset
            // pageUrl prints as pageUrl='null'.
            return "PageInfo{" +
                    "endTime=" + endTime +
                    ", pageName='" + pageName + '\'' +
                    ", pageTitle='" + pageTitle + '\'' +
                    ", pageUrl='" + pageUrl + '\'' +
                    ", parent='" + parent + '\'' +
                    ", startTime=" + startTime +
                    '}';
        }
    }
