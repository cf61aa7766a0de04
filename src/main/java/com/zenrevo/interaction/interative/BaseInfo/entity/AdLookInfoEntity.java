/*
 * Carries a response payload in the nested Data object; every field is public and has no
 * initialiser, so missing ints stay 0 and missing Booleans and Strings stay null.
 */
package com.zenrevo.interaction.interative.BaseInfo.entity;

import com.zenrevo.interaction.BaseEntity;

public class AdLookInfoEntity extends BaseEntity {

    public Data data;
    public class Data{
         public Boolean home_reckon;
         public int  looknum;
         public int looktime;
         public String delay_time;
         public String trigger_time;
         public Boolean boost_status;
         public int click_ratio;
         public int looksum;
         public String sdk_code;
         public int goldnum;
         public int status;

    }
}
