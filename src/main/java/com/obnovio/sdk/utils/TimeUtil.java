package com.obnovio.sdk.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *     desc   : 判断与时间有关的一些方法
 * </pre>
 */
public class TimeUtil {
    public static final int DELAY = 1000;
    public static final int TODAY = 0;
    public static final int TOMORROWDAT = 1;
    public static final int YESTERDY = -1;
    public static final int OTHER_DAY = 10000;
    public static long lastClickTime;

    public static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<>();

    public static SimpleDateFormat getDateFormat() {
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    public static String getCreateTime(String timestamp) {
        StringBuffer stringBuffer = new StringBuffer();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.valueOf(timestamp) * 1000);
        int mouth = c.get(Calendar.MONTH) + 1;
        stringBuffer.append(mouth + "月");
        int day = c.get(Calendar.DAY_OF_MONTH);
        stringBuffer.append(day + "日");
        stringBuffer.append("  ");
        int hour = c.get(Calendar.HOUR_OF_DAY);
        stringBuffer.append(hour);
        stringBuffer.append(":");
        int minute = c.get(Calendar.MINUTE);
        if (minute < 10) {
            stringBuffer.append("0" + minute);
        } else {
            stringBuffer.append(minute);
        }
        return stringBuffer.toString();
    }

    public static String getFormatTime1() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(new Date(getCurrentMillisTime()));
    }

    public static String getChatTime(long timesamp) {
        SimpleDateFormat f = new SimpleDateFormat("MM月dd日 HH:mm");
        return f.format(new Date(timesamp * 1000L));
    }

    public static String getChatTime2(long timesamp) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return f.format(new Date(timesamp));
    }

    public static String getChatTime3(long timesamp) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        return f.format(new Date(timesamp));
    }

    public static String getChatTime4(long timesamp) {
        SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
        return f.format(new Date(timesamp));
    }

    public static String getChatTime5(long timesamp) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return f.format(new Date(timesamp * 1000L));
    }

    public static String getChatTime6(long timesamp) {
        SimpleDateFormat f = new SimpleDateFormat("MM-dd");
        return f.format(new Date(timesamp));
    }

    public static String getCurTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HH:mm");
        return format.format(new Date(getCurrentMillisTime()));
    }

    public static long getCurrentMillisTime() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    public static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(getCurrentMillisTime()));
    }

    public static String getData(String timestamp) {
        Long sample = Long.valueOf(timestamp) * 1000;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(sample);
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
    }

    public static String getDotDate(String timestamp) {
        StringBuffer stringBuffer = new StringBuffer();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.valueOf(timestamp) * 1000);
        int mouth = c.get(Calendar.MONTH) + 1;
        if (mouth < 10) {
            stringBuffer.append("0" + mouth);
        } else {
            stringBuffer.append(mouth);
        }
        stringBuffer.append(".");
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (day < 10) {
            stringBuffer.append("0" + day);
        } else {
            stringBuffer.append(day);
        }
        return stringBuffer.toString();
    }

    public static String getFormatTime(long timesamp) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(new Date(timesamp));
    }

    public static String getGoTime(long timestamp) {
        Long current;
        StringBuffer stringBuffer = new StringBuffer();
        Calendar c = Calendar.getInstance();
        current = c.getTimeInMillis() - timestamp;
        if (current > (1000 * 60 * 60)) {
            stringBuffer.append((current / (1000 * 60 * 60)) + "小时前");
        } else {
            if (current > (1000 * 60)) {
                stringBuffer.append((current / (1000 * 60)) + "分钟前");
            } else {
                stringBuffer.append("刚刚");
            }
        }
        return stringBuffer.toString();
    }

    public static String getHowLong(long timesamp) {
        long offset = Calendar.getInstance().getTimeInMillis() - timesamp * 1000;
        if (offset < 1000 * 60) {
            return offset / 1000 + "秒";
        }
        offset = offset / (1000 * 60);
        if (offset < 60) {
            return offset + "分钟";
        }
        offset = offset / 60;
        if (offset < 24) {
            return offset + "小时";
        }
        offset = offset / 24;
        return offset + "天";
    }

    public static String getLocalTime(long dateTime) {
        String time1 = getChatTime2(dateTime);
        String hour = time1.substring(11, 13);
        String munute = time1.substring(14, 16);
        int reg_day = Integer.parseInt(time1.substring(8, 10));
        long time2 = System.currentTimeMillis();
        int current_day = Integer.parseInt(getChatTime2(time2).substring(8, 10));
        long diff_time = time2 - dateTime;
        long day_time = diff_time / (1000 * 60 * 60 * 24);
        if (diff_time / (1000 * 60) <= 15) {
            return "刚刚";
        }
        if (day_time < 1) {
            if (reg_day == current_day) {
                return hour + ":" + munute;
            }
            return "昨天" + hour + ":" + munute;
        }
        return getChatTime4(dateTime);
    }

    public static long getMillSecond(int year, int month, int day) {
        Calendar tmp = Calendar.getInstance();
        tmp.set(year, month, day);
        return tmp.getTimeInMillis() / 1000;
    }

    public static String getMillTimeToNow(long time) {
        long min = time / (1000 * 60);
        if (min == 0) {
            return "不足1分钟";
        }
        if (min < 60) {
            return min + "分钟";
        }
        long hour = min / 60;
        if (hour < 24) {
            return hour + "小时" + min % 60 + "分钟";
        }
        long day = hour / 24;
        return day + "天" + hour % 24 + "小时" + min % 60 + "分钟";

    }

    public static String getMillTimeToString(long time) {
        if (time < 1000 * 60) {
            return "刚刚更新";
        }
        long min = time / (1000 * 60);
        if (min < 60) {
            return min + "分钟前更新";
        }
        long hour = min / 60;
        if (hour < 24) {
            return hour + "小时" + min % 60 + "分钟前更新";
        }
        long day = hour / 24;
        return day + "天" + hour % 24 + "小时前更新";

    }

    public static String getPaseTime(Long dateTime) {
        String time1 = getChatTime4(dateTime);//当前要比较的时间，如果当前时间是18：00,则time1是：09-20 18:00，比较时间
        String hour = time1.substring(6, 8);
        String munute = time1.substring(9, 11);
        String re_day = time1.substring(3, 5);//要比较的时间，是几号
        long time2 = System.currentTimeMillis();
        String time3 = getChatTime2(time2);
        String day = time3.substring(8, 10);//现在的日期是几号
        int current_day = Integer.parseInt(day);//现在的日期
        int color_day = Integer.parseInt(re_day);//要比较的日期
        long current_time = time2 / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24);
        long distance = time2 - dateTime;//时间差
        long day_time = (current_time - dateTime) / (1000 * 60 * 60 * 24);
        long cT = distance / (1000 * 60);//现在时间与当前时间的差
        String time11 = time1;
        if (cT <= 15) {
            time11 = "刚刚";
        } else {
            if (day_time < 1) {
                if (color_day == current_day) {
                    time11 = hour + ":" + munute;
                } else {
                    time11 = "昨天 " + hour + ":" + munute;
                }
            }
        }
        return time11;
    }

    public static String getPaseTime1(long difftime) {
        Long currentTime = Calendar.getInstance().getTimeInMillis();
        long offset = currentTime - difftime * 1000;
        if (offset < 1000 * 60) {
            return offset / 1000 + "秒";
        }
        offset = offset / (1000 * 60);
        if (offset < 60) {
            return offset + "分钟";
        }
        offset = offset / 60;
        if (offset < 24) {
            return offset + "小时";
        }
        offset = difftime * 1000;
        return getFormatTime(offset);

    }

    public static String getPlayBillTime(long time) {
        time = Long.valueOf(time).toString().length() == 10 ? time * 1000 : time;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return f.format(new Date(time));
    }

    public static long getSecToMin(long time) {//将秒转化为毫秒
        long geTime = time * 1000;
        Date date = new Date(geTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time1 = format.format(date);
        try {
            Date date1 = format.parse(time1);
            return date1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getSportsTime(long dateTime) {
        String time1 = getChatTime2(dateTime);
        String hour = time1.substring(11, 13);
        String munute = time1.substring(14, 16);
        String re_day = time1.substring(8, 10);
        long time2 = System.currentTimeMillis();
        String re_time = getChatTime2(time2);
        String day = re_time.substring(8, 10);
        int current_day = Integer.parseInt(day);
        int reg_day = Integer.parseInt(re_day);
        long diff_time = time2 - dateTime;
        long day_time = diff_time / (1000 * 60 * 60 * 24);
        long hour_time = diff_time / (1000 * 60 * 60);
        long c_time = diff_time / (1000 * 60);
        String time11 = time1;
        if (c_time <= 15) {
            time11 = "15分钟前";
        } else {
            if (c_time > 15 && c_time <= 30) {
                time11 = "30分钟前";
            } else {
                if (day_time < 1) {
                    if (reg_day == current_day) {
                        time11 = hour_time+"小时前";
                    } else {
                        time11 = "1天前";
                    }
                }
            }
        }
        return time11;
    }
    public static long getStartTimeOfDay(long time, String timeZone) {
        Calendar cal = Calendar
                .getInstance(TimeZone.getTimeZone(TextUtils.isEmpty(timeZone) ? "GMT+8" : timeZone));
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static String getSubsTime(long dateTime) {
        String time1 = getChatTime2(dateTime);
        String hour = time1.substring(11, 13);
        String munute = time1.substring(14, 16);
        String re_day = time1.substring(8, 10);
        long time2 = System.currentTimeMillis();
        String re_time = getChatTime2(time2);
        String day = re_time.substring(8, 10);
        int current_day = Integer.parseInt(day);
        int reg_day = Integer.parseInt(re_day);
        long diff_time = time2 - dateTime;
        long day_time = diff_time / (1000 * 60 * 60 * 24);
        long hour_time = diff_time / (1000 * 60 * 60);
        long c_time = diff_time / (1000 * 60);
        String time11 = time1;
        if (c_time <= 15) {
            time11 = "刚刚";
        } else {
            if (day_time < 2) {
                if (reg_day == current_day) {
                    time11 = hour + ":" + munute;
                } else {
                    if (current_day - reg_day == 1) {
                        time11 = "昨天" + hour + ":" + munute;
                    } else {
                        if (time1.length() > 5) {
                            time11 = time1.substring(5, time1.length());
                        }
                    }
                }
            } else {
                if (time1.length() > 5) {
                    time11 = time1.substring(5, time1.length());
                }
            }
        }
        return time11;
    }

    public static String getTimeLineTime(long dateTime) {
        String time11 = getChatTime2(dateTime);
        long time2 = System.currentTimeMillis();
        long diff_time = time2 - dateTime;
        long c_time = diff_time / (1000 * 60);
        long hour_time = diff_time / (1000 * 60 * 60);
        long day_time = diff_time / (1000 * 60 * 60 * 24);
        long days = day_time / 30;
        long year = days / 12;
        if (c_time <= 59) {
            time11 = c_time + "分钟前";
        } else {
            if (day_time < 1) {
                time11 = hour_time + "小时前";
            } else {
                if (day_time >= 1 && day_time < 30) {
                    time11 = day_time + "天前";
                } else {
                    if (days >= 1 && days < 12) {
                        time11 = days + "月前";
                    } else {
                        if (year >= 1) {
                            time11 = year + "年前";
                        }
                    }
                }
            }
        }
        return time11;
    }

    public static String getTimeStr(long timestamp) {
        if (timestamp == 0) {
            return "";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp * 1000L);
        Date date1 = cal.getTime();

        Calendar cal2 = Calendar.getInstance();
        cal2.set(Calendar.HOUR_OF_DAY, 23);
        cal2.set(Calendar.MINUTE, 59);
        if (cal2.before(cal)) {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日");
            return format1.format(date1);
        }

        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.MILLISECOND, 0);
        if (cal2.before(cal)) {
            SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
            return format1.format(date1);
        }

        cal2.add(Calendar.DAY_OF_MONTH, -1);
        if (cal2.before(cal)) {
            return "昨天";
        }
        cal2.set(Calendar.DAY_OF_MONTH, 1);
        cal2.set(Calendar.MONTH, 0);
        if (cal2.before(cal)) {
            SimpleDateFormat format1 = new SimpleDateFormat("M月d日");
            return format1.format(date1);
        }
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日");
        return format1.format(date1);
    }

    public static String getChatTim(String timestamp) {
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            String re_StrTime = sdf.format(sdf1.parse(timestamp));
            return re_StrTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    public static String getChatTimeStr(long timestamp) {
        if (timestamp == 0) {
            return "";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp * 1000L);
        Date date1 = cal.getTime();
        Calendar cal2 = Calendar.getInstance();
        if (cal2.after(cal)) {
            cal2.set(Calendar.HOUR_OF_DAY, 0);
            cal2.set(Calendar.MINUTE, 0);
            cal2.set(Calendar.SECOND, 0);
            cal2.set(Calendar.MILLISECOND, 0);
            if (cal2.before(cal)) {
                SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
                return format1.format(date1);
            }
            cal2.add(Calendar.DAY_OF_MONTH, -1);
            if (cal2.before(cal)) {
                SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
                return "昨天 " + format1.format(date1);
            }

            cal2.set(Calendar.DAY_OF_MONTH, 1);
            cal2.set(Calendar.MONTH, 0);
            if (cal2.before(cal)) {
                SimpleDateFormat format1 = new SimpleDateFormat("M月d日 HH:mm");
                return format1.format(date1);
            }

            SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            return format1.format(date1);

        } else {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日");
            return format1.format(date1);
        }
    }

    public static String getTitleDay(String timestamp) {
        String week = dateToWeek(timestamp);
        try {
            int distan = JudgmentDay(timestamp);
            switch (distan) {
                case YESTERDY:
                    return "昨天，" + week;
                case TODAY:
                    return "今天，" + week;
                case TOMORROWDAT:
                    return "明天，" + week;
                default:
                    return timestamp + "，" + week;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getYear(String timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.valueOf(timestamp) * 1000);
        return c.get(Calendar.YEAR)+"";
    }

    /**
     * 将日期转化成周的算法
     */
    public static String dateToWeek(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        } // 获取指定日期转换成Date对象
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (week_index < 0) {
            week_index = 0;
        }
        return weeks[week_index];
    }

    /**
     * 计算给定时间与今天之间相差的天数
     *
     * @throws ParseException
     */
    public static int JudgmentDay(String time) throws ParseException {
        // 得到日历
        Calendar calendar = Calendar.getInstance();
        // 把当前时间赋给日历
        calendar.setTime(new Date(System.currentTimeMillis()));

        Calendar startDate = Calendar.getInstance();
        startDate.setTime(getDateFormat().parse(time));

        // 判断两个日期是否为同一年
        boolean flag = startDate.get(Calendar.YEAR) == calendar
                .get(Calendar.YEAR);
        if (flag) {
            // 两个日期在一年中相差的天数
            int distance = startDate.get(Calendar.DAY_OF_YEAR)
                    - calendar.get(Calendar.DAY_OF_YEAR);
            switch (distance) {
                case YESTERDY:
                    return YESTERDY;
                case TOMORROWDAT:
                    return TOMORROWDAT;
                case TODAY:
                    return TODAY;
                default:
                    return OTHER_DAY;
            }
        } else {
            return OTHER_DAY;
        }
    }
    /**
     * 判断现在的时间是不是在规定的时间段内
     * @param begin 起始时间
     * @param end 结束时间
     * @return
     */
    public static boolean isNowInRegion(long begin, long end, TimeUnit timeUnit) {
        boolean isIn = false;
        long currentTime = System.currentTimeMillis();
        switch (timeUnit) {
            case MILLISECONDS:
                currentTime = currentTime;
                break;
            case SECONDS:
                currentTime = currentTime / 1000;
                break;
            default:
                throw new IllegalArgumentException("no time unit assigned!");
        }
        if (currentTime < begin) {
            isIn = false;
        } else if (currentTime > end) {
            isIn = false;
        } else {
            isIn = true;
        }
        return isIn;
    }

    /**
     * 判断直播是否在播
     *
     * @param start_time 以毫秒为单位
     * @param end_time   以秒为单位
     */
    public static boolean isPlayBillLive(long start_time, long end_time) {
        long start = start_time;
        long end = end_time;
        long now = System.currentTimeMillis();
        long nowSec = now / 1000;
        if (now > start && nowSec < end) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将秒数转换为时:分:秒格式
     */
    public static String parseTimeToClick(long second) {
        if (second < 60) { //小于 一分钟
            if (second < 10) {
                return "00:00:0" + second;
            } else {
                return "00:00:" + second;
            }
        } else {  //大于一分钟
            long min = second / 60;
            long sec = second % 60;
            if (min < 60) { //小于一小时
                if (min < 10) { //小于10分钟
                    if (sec < 10) {//小于10秒
                        return "00:0" + min + ":0" + sec;
                    } else {
                        return "00:0" + min + ":" + sec;
                    }
                } else {//大于10分钟
                    if (sec < 10) {
                        return "00:" + min + ":0" + sec;
                    } else {
                        return "00:" + min + ":" + sec;
                    }
                }
            } else {
                long m = min / 60;
                long ms = min % 60;
                if (m < 24) {
                    if (m < 10) {
                        if (ms < 60) {
                            if (ms < 10) {
                                if (sec < 10) {
                                    return "0" + m + ":0" + ms + ":0" + sec;
                                } else {
                                    return "0" + m + ":0" + ms + ":" + sec;
                                }
                            } else {
                                if (sec < 10) {
                                    return "0" + m + ":" + ms + ":0" + sec;
                                } else {
                                    return "0" + m + ":" + ms + ":" + sec;
                                }
                            }
                        }
                    } else {
                        if (ms < 60) {
                            if (ms < 10) {
                                if (sec < 10) {
                                    return m + ":0" + ms + ":0" + sec;
                                } else {
                                    return m + ":0" + ms + ":" + sec;
                                }
                            } else {
                                if (sec < 10) {
                                    return m + ":" + ms + ":0" + sec;
                                } else {
                                    return m + ":" + ms + ":" + sec;
                                }
                            }
                        }
                    }

                }
                return "00:00:00";
            }
        }
    }
    /**
     * 防止快速点击
     *
     * @return boolean
     */
    public static boolean isNotFastClick() {
        boolean isNotFast = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > DELAY) {
            isNotFast = false;
            lastClickTime = currentTime;
        } else {
            isNotFast = true;
        }
        return isNotFast;
    }
    /**
     * 将时间戳转换为时分秒格式
     *
     * @param time 单位:毫秒
     */
    public static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
    }
    //将毫秒转化为yyyy-MM-dd格式的日期
    public static String convertYMD(long duration) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(new Date(duration));
    }

    /**
     * 统计关键字在字符串中连续匹配成功的次数
     */
    public static int hit(String text, String key) {
        if (text.length() < key.length()) {
            return 0;
        }
        char[] textChars = text.toCharArray();
        char[] keyChars = key.toCharArray();
        int count = 0;
        int keyIndex = 0;
        int matched = 0;
        for (int i = 0; i < textChars.length; i++) {
            if (keyIndex < keyChars.length && textChars[i] == keyChars[keyIndex]) {
                matched++;
                keyIndex++;
                if (matched != keyChars.length) {
                    continue;
                }
                count++;
            } else {
                // A broken partial match: matching starts again one character after it began.
                i -= matched;
            }
            keyIndex = 0;
            matched = 0;
        }
        return count;
    }
}
