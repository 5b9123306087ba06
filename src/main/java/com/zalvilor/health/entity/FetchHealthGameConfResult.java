/*
 * Holds the health play-time thresholds for child and adult players, with a getter and setter for
 * every config field. init copies each threshold except game_type from the HealthCfg singleton, so
 * game_type stays 0 unless its setter is called. The two rest-time list strings are parsed on
 * first request into int arrays, which later calls reuse. The three methods that take a boolean
 * adult flag return the adult value when it is true and the child value otherwise, so callers can
 * pick an age group without branching themselves.
 */
package com.zalvilor.health.entity;

import com.zalvilor.sdk.config.HealthCfg;

import org.hawk.os.HawkException;

public class FetchHealthGameConfResult {
    
    private int game_type;              // 游戏类型
    private int one_game_standard;      // 单局游戏时长标准
    private int accumulate_standard;    // 累计游戏时长标准

    private String child_once_game_rest_time_list;      // 单次游戏防沉迷弹窗提示（未成年）
    private int child_once_game_force_exit_time;        // 单次游戏强制退出时长（未成年）
    private int child_once_game_force_rest_time;        // 单次游戏强制休息时长（未成年）
    private int child_first_accumulate_force_exit_time; // 累计游戏强制退出时长（未成年）
    
    private String adult_once_game_rest_time_list;      // 单次游戏防沉迷弹窗提示（成年）
    private int adult_once_game_force_exit_time;        // 单次游戏强制退出时长（成年）
    private int adult_once_game_force_rest_time;        // 单次游戏强制休息时长（成年）
    private int adult_first_accumulate_force_exit_time; // 累计游戏强制退出时长（成年）

    /**
     * Parsed form of child_once_game_rest_time_list, filled by getChildOnceGameRestTimeArray; null
     * until a parse succeeds, and reset to null when one fails.
     */
    private int[] childOnceGameRestTimeArray;
    /**
     * Parsed form of adult_once_game_rest_time_list, managed by getAdultOnceGameRestTimeArray in
     * the same way as the child array.
     */
    private int[] adultOnceGameRestTimeArray;
    
    /**
     * Reads every threshold and both list strings from HealthCfg, replacing any values set
     * earlier. It does not touch game_type or either cached array, so an array parsed before init
     * is still returned afterwards.
     */
    public void init() {
        this.accumulate_standard = HealthCfg.getInstance().getAccumulateStandard();
        this.one_game_standard = HealthCfg.getInstance().getOneGameStandard();
        
        this.child_first_accumulate_force_exit_time = HealthCfg.getInstance().getChildFirstAccumulateForceExitTime();
        this.child_once_game_force_exit_time = HealthCfg.getInstance().getChildOnceGameForceExitTime();
        this.child_once_game_force_rest_time = HealthCfg.getInstance().getChildOnceGameForceRestTime();
        this.child_once_game_rest_time_list = HealthCfg.getInstance().getChildOnceGameRestTimeList();
        
        this.adult_first_accumulate_force_exit_time = HealthCfg.getInstance().getAdultFirstAccumulateForceExitTime();
        this.adult_once_game_force_exit_time = HealthCfg.getInstance().getAdultOnceGameForceExitTime();
        this.adult_once_game_force_rest_time = HealthCfg.getInstance().getAdultOnceGameForceRestTime();
        this.adult_once_game_rest_time_list = HealthCfg.getInstance().getAdultOnceGameRestTimeList();
    }
    
    public int getGame_type() {
        return game_type;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }

    public int getOne_game_standard() {
        return one_game_standard;
    }

    public void setOne_game_standard(int one_game_standard) {
        this.one_game_standard = one_game_standard;
    }

    public int getAccumulate_standard() {
        return accumulate_standard;
    }

    public void setAccumulate_standard(int accumulate_standard) {
        this.accumulate_standard = accumulate_standard;
    }

    public String getChild_once_game_rest_time_list() {
        return child_once_game_rest_time_list;
    }

    public void setChild_once_game_rest_time_list(String child_once_game_rest_time_list) {
        this.child_once_game_rest_time_list = child_once_game_rest_time_list;
    }

    public int getChild_once_game_force_exit_time() {
        return child_once_game_force_exit_time;
    }

    public void setChild_once_game_force_exit_time(int child_once_game_force_exit_time) {
        this.child_once_game_force_exit_time = child_once_game_force_exit_time;
    }

    public int getChild_once_game_force_rest_time() {
        return child_once_game_force_rest_time;
    }

    public void setChild_once_game_force_rest_time(int child_once_game_force_rest_time) {
        this.child_once_game_force_rest_time = child_once_game_force_rest_time;
    }

    public int getChild_first_accumulate_force_exit_time() {
        return child_first_accumulate_force_exit_time;
    }

    public void setChild_first_accumulate_force_exit_time(int child_first_accumulate_force_exit_time) {
        this.child_first_accumulate_force_exit_time = child_first_accumulate_force_exit_time;
    }

    public String getAdult_once_game_rest_time_list() {
        return adult_once_game_rest_time_list;
    }

    public void setAdult_once_game_rest_time_list(String adult_once_game_rest_time_list) {
        this.adult_once_game_rest_time_list = adult_once_game_rest_time_list;
    }

    public int getAdult_once_game_force_exit_time() {
        return adult_once_game_force_exit_time;
    }

    public void setAdult_once_game_force_exit_time(int adult_once_game_force_exit_time) {
        this.adult_once_game_force_exit_time = adult_once_game_force_exit_time;
    }

    public int getAdult_once_game_force_rest_time() {
        return adult_once_game_force_rest_time;
    }

    public void setAdult_once_game_force_rest_time(int adult_once_game_force_rest_time) {
        this.adult_once_game_force_rest_time = adult_once_game_force_rest_time;
    }

    public int getAdult_first_accumulate_force_exit_time() {
        return adult_first_accumulate_force_exit_time;
    }

    public void setAdult_first_accumulate_force_exit_time(int adult_first_accumulate_force_exit_time) {
        this.adult_first_accumulate_force_exit_time = adult_first_accumulate_force_exit_time;
    }

    /**
     * Joins the fields in declaration order as tab-separated "name: value" pairs, with no tab
     * after the last one. Only the raw list strings are printed, not the parsed arrays.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("game_type: ").append(this.game_type).append("\t")
           .append("one_game_standard: ").append(this.one_game_standard).append("\t")
           .append("accumulate_standard: ").append(this.accumulate_standard).append("\t")
        
           .append("child_once_game_rest_time_list: ").append(this.child_once_game_rest_time_list).append("\t")
           .append("child_once_game_force_exit_time: ").append(this.child_once_game_force_exit_time).append("\t")
           .append("child_once_game_force_rest_time: ").append(this.child_once_game_force_rest_time).append("\t")
           .append("child_first_accumulate_force_exit_time: ").append(this.child_first_accumulate_force_exit_time).append("\t")
           
           .append("adult_once_game_rest_time_list: ").append(this.adult_once_game_rest_time_list).append("\t")
           .append("adult_once_game_force_exit_time: ").append(this.adult_once_game_force_exit_time).append("\t")
           .append("adult_once_game_force_rest_time: ").append(this.adult_once_game_force_rest_time).append("\t")
           .append("adult_first_accumulate_force_exit_time: ").append(this.adult_first_accumulate_force_exit_time);
           
        return sb.toString();
    }
    
    // 解析形如 "[a,b,c]" 的配置串并缓存结果
    public int[] getChildOnceGameRestTimeArray() {
        // Once a parse has succeeded, this same array object is returned on every call. Changing
        // the list string afterwards does not refresh it, and a caller that writes into the
        // returned array changes what later callers see.
        if (this.childOnceGameRestTimeArray != null) {
            return this.childOnceGameRestTimeArray;
        }
        
        try {
            // Both brackets are removed wherever they appear, then the rest is split on commas.
            // For example, "[10, 20,30]" becomes "10, 20,30" and then the pieces "10", " 20" and
            // "30". A string with no brackets, such as "5", still parses, giving one element.
            String[] timeArray = this.child_once_game_rest_time_list.replace("[", "").replace("]", "").split(",");
            this.childOnceGameRestTimeArray = new int[timeArray.length];
            for (int i = 0; i < timeArray.length; i++) {
                // trim lets spaces sit around each number, so " 20" becomes 20. An empty piece
                // makes Integer.valueOf throw. This happens with an empty list string, "[]", or a
                // doubled comma.
                this.childOnceGameRestTimeArray[i] = Integer.valueOf(timeArray[i].trim());
            }
            return this.childOnceGameRestTimeArray;
        } catch (Exception e) {
            // Any failure is logged here, including a null list string. This call then returns an
            // empty array, and the partly filled one is not kept.
            HawkException.catchException(e);
            this.childOnceGameRestTimeArray = null;
        }
        // This empty array is created fresh on each failed call and is never cached. Because the
        // field stays null, the next call parses again and logs the same failure again.
        return new int[0];
    }
    
    // 解析形如 "[a,b,c]" 的配置串并缓存结果
    public int[] getAdultOnceGameRestTimeArray() {
        // The adult array is cached and returned in the same way as the child one, and setting the
        // adult list string later does not refresh it.
        if (this.adultOnceGameRestTimeArray != null) {
            return this.adultOnceGameRestTimeArray;
        }
        
        try {
          // The parsing is the same as for the child list: "[10, 20,30]" yields {10, 20, 30}, and
          // a null or empty string goes to the catch block.
          String[] timeArray = this.adult_once_game_rest_time_list.replace("[", "").replace("]", "").split(",");
          this.adultOnceGameRestTimeArray = new int[timeArray.length];
            for (int i = 0; i < timeArray.length; i++) {
                this.adultOnceGameRestTimeArray[i] = Integer.valueOf(timeArray[i].trim());
            }
            return this.adultOnceGameRestTimeArray;
        } catch (Exception e) {
            // Logs the failure, including a null list string. This call then returns an empty
            // array, and the partly filled one is not kept.
            HawkException.catchException(e);
            this.adultOnceGameRestTimeArray = null;
        }
        return new int[0];
    }

    /**
     * When adult is true, the adult rest-time array is returned; otherwise the child one is.
     * Either way the result may be the cached array or a new empty one.
     */
    public int[] getOnceGameRestTimeArray(boolean adult) {
        if (adult) {
            return getAdultOnceGameRestTimeArray();
        } else {
            return getChildOnceGameRestTimeArray();
        }
    }

    /**
     * Returns the raw single-session force-exit threshold for the chosen age group, with no check
     * on its value.
     */
    public int getOnceGameForceExitTime(boolean adult) {
        if (adult) {
            return getAdult_once_game_force_exit_time();
        } else {
            return getChild_once_game_force_exit_time();
        }
    }
    
    /**
     * Returns the raw single-session forced-rest duration for the chosen age group, with no check
     * on its value.
     */
    public int getOnceGameForceRestTime(boolean adult) {
        if (adult) {
            return getAdult_once_game_force_rest_time();
        } else {
            return getChild_once_game_force_rest_time();
        }
    }
}
