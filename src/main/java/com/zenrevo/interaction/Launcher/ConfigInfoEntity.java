/*
 * Gson model of the remote app configuration that Launcher.GetConfigIni downloads, stores in
 * BaseInit.mConfigInfoEntity and caches as JSON under the "inicfg" preference. The nested inner
 * classes mirror nested JSON objects, and every field name is the JSON key itself. Renaming a
 * field therefore silently drops that value, both when parsing a reply and when reloading the
 * cache. The api_url block is what the rest of the code depends on: GetConfigIni treats a config
 * without it as unusable.
 */
package com.zenrevo.interaction.Launcher;

import java.util.List;
import java.util.Map;

public class ConfigInfoEntity {

    public boolean isNovel= false;
    public class Jx{
        public String top_img;
        public String top_info;
        public String top_text;
        public String top_unit;
    }

    public List<PersonalConf> personal_conf;

    public class PersonalConf{
        public String icon_url;//图标url
        public String title;//标题
        public String subtitle;//副标题
        public String subtitle_colour;//副标题颜色
        public String type;//跳转目标类型
        public String href;//跳转目标链接
    }

    /**
     * Menu, welcome-window and action-log sections. GetConfigIni hands user_action_log to
     * BaseInit.setMqttSendType once a fresh config is accepted.
     */
    public tMenuInfo menu;
    public WelWin welWin;
    public User_action_log user_action_log;

    public class JumpType{
        public String way;
        public String activity;
        public String packageName;
        public String url;
        public String where;
        public Map<String, String> params;
    }

    public class WelWin{
        /**
         * isShow is a boxed Boolean, so it can hold null, and unboxing a null in a condition
         * throws NullPointerException.
         */
        public Boolean isShow= false;
        public String iconUrl;
        public String url;
    }

    public class User_action_log{
        public int send_switch;
        public String send_way;
    }

    public class AnswerGame{
        public boolean enable= false;
        public int begin_time= 0;
    }

    /**
     * Menu section with one activity entry and two item entries keyed menu2 and menu4. Their
     * enable fields are ints, not booleans.
     */
    public class tMenuInfo{
        public tActivityMenuInfo activity_menu;
        public tMenuItemInfo menu2;
        public tMenuItemInfo menu4;
    }

    public class tMenuItemInfo{
        public String type= "";
        public String icon_url= "";
        public String icon_url_press= "";
        public String table= "";
        public String href= "";
        public int enable= 0;
    }

    public class tActivityMenuInfo{
        public String icon_url= "";
        public String href= "";
        public int enable= 0;
    }

    public Jx jx;
    public tAdConfis ad_confs;
    public AnswerGame dabaa_game_conf;

    /**
     * Ad switches section: global enable and login_enable ints, then per-kind settings. Banners
     * are split into six numbered positions, each with the tAdItemConfig shape.
     */
    public class tAdConfis{
        public int enable= 0;
        public int login_enable= 0;
        public tAdItemConfig openad;
        public tAdItemConfig popad;
        public tAdItemConfig pushad;
        public tAdItemConfig listad;
        public tBaneradInfo bannerad;
    }

    public class tBaneradInfo{
        public int enable= 0;
        public tAdItemConfig pos_1;
        public tAdItemConfig pos_2;
        public tAdItemConfig pos_3;
        public tAdItemConfig pos_4;
        public tAdItemConfig pos_5;
        public tAdItemConfig pos_6;
    }

    /**
     * insertrate is text while interval and poprate are ints, so those two must arrive as JSON
     * numbers for parsing to succeed.
     */
    public class tAdItemConfig{
        public int enable= 0;
        public String type= "";
        public int interval= 0;
        public String insertplace= "";
        public String insertrate= "";
        public int poprate= 0;
    }

    /**
     * Endpoint table, read through BaseInit.mConfigInfoEntity.api_url. GetConfigIni and its cache
     * fallbacks reject any config whose api_url is null.
     */
    public ApiUrl api_url;
    public class ApiUrl{
        /**
         * ad_conf is a URL template: getAdvConfig replaces {appid}, {channel}, {version} and
         * {userid} in it before requesting.
         */
        public String ad_conf;
        public String guest_conf_page;
        public String news_info= "";
        public String mission_hall= "";
        public String read_income= "";
        public String versions_check= "";
        public String wallet= "";
        public String cash_withdrawal= "";
        public String exchange_list= "";
        public String user_agreement= "";
        public String aboutus= "";
        public String invite_friends= "";
        public String readcount= "";
        public String read_video= "";
        public String updateusertask= "";
        public String implement= "";
        public String collectandlike= "";
        public String collection= "";
        public String like= "";
        public String userredenvelopes= "";
        public String app_catname= "";
        public String information_related= "";
        public String spot_related;
        public String selected_related;
        public String check_code= "";
        public String check_user;
        public String user_token= "";
        public String user_info= "";
        public String user_password_update= "";
        public String user_info_update= "";
        public String userintegral= "";
        public String usersigndays= "";
        public String user_wechat= "";
        public String user_phone= "";
        public String invite_friends_code= "";
        /**
         * push_handle is the endpoint SendUmengToken posts the device token to.
         */
        public String push_handle= "";
        public String opinion_comment_detail= "";
        public String opinion_person_comment= "";
        public String opinion_comment_del= "";
        public String opinion_comment_share= "";
        public String opinion_share= "";
        public String opinion_comment_list_two= "";
        public String opinion_comment_laud= "";
        public String opinion_comment_list= "";
        public String opinion_detail= "";
        public String opinion_add_comment= "";
        public String opinion_laud= "";
        public String opinion_list= "";
        public String read_readtopic= "";

        public String task_usercheck= "";
        public String high_earnings= "";
        public String task_record;
        public String task_two;
        public String game_push= "";
        public String login_error_push= "";
        public String ad_kankan= "";
        public String check_device= "";
        public String mq_collector= "";
        public String ad_getTask= "";
        public String ad_handle= "";
        public String ad_c_conf= "";
        public String user_blackstatus= "";
        public String news_read_articles= "";
        public String item_selected= "";
        public String allege_push= "";
        public String sharedetail= "";
        public String saf_push= "";
    }

}
