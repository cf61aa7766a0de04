/*
 * Mutable record of an answer dialog's timing and page context. String fields start null and time
 * fields start at zero until a caller sets them.
 */
package com.zenrevo.interaction.api.util.mqttInfo;

public class DialogAnswerInfo {
        public String answerID;
        public long answerShowTime;
        public long endTime;
        public String pageName;
        public String pageTitle;
        public String parent;
        public long startTime;
        public String type;

        @Override
        public String toString() {
            // Prints every field on one line and wraps the strings in single quotes. An unset
            // string shows as null inside the quotes, e.g. answerID='null'.
            return "DialogAnswerInfo{" +
                    "answerID='" + answerID + '\'' +
                    ", answerShowTime=" + answerShowTime +
                    ", endTime=" + endTime +
                    ", pageName='" + pageName + '\'' +
                    ", pageTitle='" + pageTitle + '\'' +
                    ", parent='" + parent + '\'' +
                    ", startTime=" + startTime +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
