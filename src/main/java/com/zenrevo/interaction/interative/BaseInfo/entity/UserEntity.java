/*
 * Wraps a Data payload whose String fields all start as empty strings, which leaves only sex and
 * news_user, the two ints, at their default of 0.
 */
package com.zenrevo.interaction.interative.BaseInfo.entity;

import com.zenrevo.interaction.BaseEntity;

public class UserEntity extends BaseEntity {
    public Data data;

    public class Data {
        public String id = "";
        public String uuid = "";
        public String head_image_path = "";
        public int sex;
        public int news_user;
        public String nickname = "";
        public String email = "";
        public String phone = "";
        public String time = "";
        public String wechat_id = "";
        public String birthday = "";
        public String status = "";
        public String token = "";
        public String get_status = "";
        public String invite_code = "";
        public String invitation_uid = "";
        /**
         * integral_num, get_status and read_first_status are Strings here, while other payloads in
         * this package hold fields of the same names as ints, so values need converting when moved
         * between them.
         */
        public String integral_num = "";
        public String share_status = "";
        public String receive_status = "";
        public String read_first_status = "";
    }
}
