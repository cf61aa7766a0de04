/*
 * Picks an index at random, with a chance proportional to its weight. Weights 2, 3, 5 give the
 * ranges 0-2, 2-5 and 5-10; a draw of 6 from 0..9 falls in 5-10 and returns 2. A zero weight gets
 * an empty range and is never picked, and all-zero or empty input returns 0.
 */
package com.zenrevo.news.util;

import java.util.Random;

public class Probability {

    public static int checkPro(int[] propabilities) {
        int index = 0;
        String[] effectiveRegionList = new String[propabilities.length];
        int allNum = 0;
        for (int i = 0; i < propabilities.length; i++) {
            if (i == 0) {
                effectiveRegionList[i] =  0 + "-" + (propabilities[i]);
            } else {
                effectiveRegionList[i] =  allNum + "-" + (allNum + propabilities[i]);
            }
            allNum += propabilities[i];
        }
        if (allNum == 0) {//如果全部概率为0,返回0
            return 0;
        }
        Random random = new Random();
        int randomNum = random.nextInt(allNum);
        for (int i = 0; i < effectiveRegionList.length; i++) {
            String[] regionarray = effectiveRegionList[i].split("-");
            if (randomNum >= Integer.parseInt(regionarray[0]) && randomNum < Integer.parseInt(regionarray[1])) {
                index = i;
            }
        }


        return index;
    }
}
