/*
 * Holds the current user's profile under data and, unlike most responses here, does not extend
 * BaseEntity, so data is its only field. Data keeps every value as a string, ids and status flags
 * included, and its toString builds a readable dump of all of them.
 */
package com.zenrevo.news.entity;

public class NowUserInfo {
    public Data data;

    public class Data {
        /**
         * Held as a string, so any check against 0 has to compare text, and a null id differs from
         * "0".
         */
        public String id;                   //!= 0 用户已登录
        public String uuid;
        public String head_image_path;
        public String nickname;
        public String email;
        public String phone;
        public String time;
        public String status;
        public String token;
        public String news_user;
        public String get_status;
        public String invite_code;
        public String invitation_uid;
        public String integral_num;         //金币
        public String share_status;         //分享任务状态
        public String receive_status;       //首次领取任务状态
        public String read_first_status;    //首次阅读情况

        @Override
        public String toString() {
            // Concatenates all seventeen fields as name='value', token, phone and email among
            // them; a null field prints as null inside the quotes.
            return "Data{" +
                    "id='" + id + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", head_image_path='" + head_image_path + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", email='" + email + '\'' +
                    ", phone='" + phone + '\'' +
                    ", time='" + time + '\'' +
                    ", status='" + status + '\'' +
                    ", token='" + token + '\'' +
                    ", news_user='" + news_user + '\'' +
                    ", get_status='" + get_status + '\'' +
                    ", invite_code='" + invite_code + '\'' +
                    ", invitation_uid='" + invitation_uid + '\'' +
                    ", integral_num='" + integral_num + '\'' +
                    ", share_status='" + share_status + '\'' +
                    ", receive_status='" + receive_status + '\'' +
                    ", read_first_status='" + read_first_status + '\'' +
                    '}';
        }
    }
}
