/*
 * Holds app-wide session state in static fields: the server base URL, login details, client code,
 * user level, current AS code and an item list. Alongside it are helpers: code-to-label mappers,
 * cost rules, date and number parsing, the image folder and timestamp used by OzDrawingView, and
 * wrappers that URL-encode parameters into a post string for UrlManager. The fields start as the
 * literal text "null", and the client-code and user-level getters turn null, empty or "null" into
 * "".
 */
package korea.mokpo.livesmart.client.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

public class SettingData {
    /**
     * Endpoint paths such as "android/upload_sign_pic.jsp" are appended directly, so this value
     * must end with a slash.
     */
    public static String url_ip = "http://app-server.example:9001/ncom_server/";

    private static String client_code = "null";
    private static String UserLevel = "null";
    public static String login_id = "null";
    public static String login_name = "null";
    public static String as_code = "null";
    public static String phone_number = "";

    public static Box box_parm;

    public static ArrayList<Box> item_list = new ArrayList<Box>();

    public static String getClientCode() {
        // The normalized "" is stored back, so after the first call the field no longer holds
        // "null".
        if (client_code == null || client_code.equals("") || client_code.equals("null")) {
            client_code = "";
        }
        return client_code;
    }

    public static void setClientCode(String string) {
        client_code = string;
    }

    public static String getUserLevel() {
            if (UserLevel == null || UserLevel.equals("") || UserLevel.equals("null")) {
                    UserLevel = "";
            }
            return UserLevel;
    }

    public static void setUserLevel(String string) {
            UserLevel = string;
    }

    /**
     * Never throws: it returns the versionName, or "error : " followed by the exception text.
     */
    public static String getAppVersion(Context context){
        String versName = "";

        try{
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            versName = packageInfo.versionName;
        }catch(Exception e){
            versName = "error : "+e.toString();
        }

        return versName;
    }

    /**
     * Maps codes "1" through "6" to fixed labels and anything else to "unknown"; a null argument
     * throws NullPointerException.
     */
    public static String AsType2String(String as_type) {
        if (as_type.equals("1")) {
            return "사내판매";
        } else if (as_type.equals("2")) {
            return "무상판매";
        } else if (as_type.equals("3")) {
            return "특별판매";
        } else if (as_type.equals("4")) {
            return "이전설치";
        } else if (as_type.equals("5")) {
            return "필터교환";
        } else if (as_type.equals("6")) {
            return "홈쇼핑";
        } else {
            return "unknown";
        }
    }

    /**
     * "F" and "A" map to the same label; any other code is returned unchanged.
     */
    public static String CheckResult2String(String check_result) {
        if (check_result.equals("F")) {
            return "미결";
        } else if (check_result.equals("E")) {
            return "완료";
        } else if (check_result.equals("C")) {
            return "취소";
        } else if (check_result.equals("A")) {
            return "미결";
        } else {
            return check_result;
        }
    }

    /**
     * Codes other than "0" and "1" pass through unchanged; the same holds for Charge2String.
     */
    public static String AsGubun2String(String gubun) {
        if (gubun.equals("0")) {
            return "접수";
        } else if (gubun.equals("1")) {
            return "설치";
        } else {
            return gubun;
        }
    }

    public static String Charge2String(String charge) {
        if (charge.equals("0")) {
            return "무상";
        } else if (charge.equals("1")) {
            return "유상";
        } else {
            return charge;
        }
    }

    // distance is in km, compared against 60; address codes starting with "1" count as local
    public static int ChulJangCost(int distance, Box data, boolean bigtang30) {
        int retcost = 0;

        // Reads the fee fields from the record; getInt's handling of absent keys is up to Box.
        int mokpocost1as = data.getInt("AsMoney1");
        int mokpocost1in = data.getInt("AsMoney2");
        int mokpocost2as = data.getInt("AsMoney3");
        int mokpocost2in = data.getInt("AsMoney4");
        int bigcost1as = data.getInt("AsMoney5");
        int bigcost1in = data.getInt("AsMoney6");

        String addrno = data.getString("AddressNo");
        String addr = data.getString("Address1");
        boolean ismokpocity = false;

        // An empty AddressNo means the address is not treated as local.
        if (addrno.length() > 0) {
            String chk = addrno.substring(0, 1);
            if (chk.equals("1")) {
                ismokpocity = true;
            }
        }

        // Only a trip of more than 60 from a non-local address takes the far branch; exactly 60
        // counts as near. For example, distance 75 with AddressNo "2…" and bigtang30 false gives
        // AsMoney3, while the same trip with AddressNo "1…" gives AsMoney4.
        if (distance > 60 && ismokpocity == false) {
            if (bigtang30 == false) {
                retcost = mokpocost2as;
            } else {
                retcost = mokpocost1in;
            }
        } else {
            if (bigtang30 == false) {
                retcost = mokpocost2in;
            } else {
                retcost = mokpocost1as;
            }
        }

        return retcost;
    }

    public static Box GetServiceSymp(String m_code) {
        String postData = "";
        try {
            // The post string always starts with "&" and carries one pair per parameter;
            // UrlManager receives it as built.
            postData += "&MCode=" + URLEncoder.encode(m_code, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        UrlManager um = new UrlManager();
        return um.getXmlListRequest("android/service_symp.jsp", postData);
    }

    public static String GET_IMGFOLDER() {
        // 저장 폴더 경로
        File sdPath = Environment.getExternalStorageDirectory();
        String ardpath;

            // Creates NCOM/savedata under external storage if it is absent and returns that path
            // in either case.
            File folder = new File(sdPath.getAbsolutePath() + File.separator
                    + "NCOM" + File.separator + "savedata");
            if (!folder.exists()) {
                // 자동으로 폴더를 생성해준다.
                folder.mkdirs();
            }

            ardpath = sdPath.getAbsolutePath() + File.separator
                    + "NCOM" + File.separator + "savedata";

        return ardpath;
    }

    public static String GET_Today2() {
        Calendar now = Calendar.getInstance();
        int nYear = now.get(Calendar.YEAR);
        int nMonth = now.get(Calendar.MONTH);
        int nDay = now.get(Calendar.DAY_OF_MONTH);
        int nHour = now.get(Calendar.HOUR_OF_DAY);
        int nMinute = now.get(Calendar.MINUTE);
        int nSecond = now.get(Calendar.SECOND);

        String strYear = String.format("%04d", nYear);
        // Calendar.MONTH counts from zero, so 1 is added; the result is 14 digits: a four-digit
        // year, then two digits each for month, day, hour, minute and second.
        String strMonth = String.format("%02d", nMonth + 1);
        String strDay = String.format("%02d", nDay);
        String strHour = String.format("%02d", nHour);
        String strMin = String.format("%02d", nMinute);
        String strSec = String.format("%02d", nSecond);

        return strYear + strMonth + strDay + strHour + strMin + strSec;
    }

    public static Box AddItem(String aSCode, String iTCode, String clientcode, String sell_danga, String buy_danga) {
        String postData = "";
        Box mBox;
        try {
            postData += "&AsCode=" + URLEncoder.encode(aSCode, "UTF-8");
            postData += "&ItemCode="+URLEncoder.encode(iTCode,"UTF-8");
            postData += "&ClientCode=" + URLEncoder.encode(clientcode, "UTF-8");
            postData += "&SellDanga=" + URLEncoder.encode(sell_danga, "UTF-8");
            postData += "&BuyDanga=" + URLEncoder.encode(buy_danga, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        UrlManager um = new UrlManager();
        // getXmlRequest returns a single Box, whereas GetServiceSymp uses getXmlListRequest for a
        // list.
        mBox = um.getXmlRequest("android/add_item.jsp", postData);

        return mBox;
    }

    public static Box RemoveItem(String aSCode, String iTCode, String clientcode, String use_cnt) {
        String postData = "";
        Box mBox;
        try {
            postData += "&AsCode=" + URLEncoder.encode(aSCode, "UTF-8");
            postData += "&ItemCode=" + URLEncoder.encode(iTCode, "UTF-8");
            postData += "&ClientCode=" + URLEncoder.encode(clientcode, "UTF-8");
            postData += "&UseCnt=" + URLEncoder.encode(use_cnt, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        UrlManager um = new UrlManager();
        mBox = um.getXmlRequest("android/remove_item.jsp", postData);

        return mBox;
    }

    public static void ConfirmDialog(final Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An empty title or message is simply not set on the dialog.
        if (title.length() > 0) {
            builder.setTitle(title);
        }
        if (msg.length() > 0) {
            builder.setMessage(msg);
        }
        // The button has an empty handler, so tapping it only dismisses the dialog.
        builder.setPositiveButton(
                "확인",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                    }
                });

        builder.show();
    }

    public static String toString(int n) {
            return Integer.toString(n);
    }

    public static int toInt(String s) {
        // Empty or non-numeric input gives 0, so "abc" and "0" are indistinguishable; a null
        // argument throws at length().
        if (s.length() <= 0) {
            return 0;
        } else {
            int ret = 0;
            try {
                ret = Integer.parseInt(s);
            } catch (Exception ex) {
                ret = 0;
            }
            return ret;
        }
    }

    /**
     * parseInt rejects null, empty text and values outside the int range, so each of these returns
     * false; a sign such as "-3" is accepted.
     */
    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean Art_checkDate(String str) {
        if (isInteger(str) == false) {
            return false;
        } else {
            int ln = str.length();
            // Accepts YYMM, YYMMDD or YYYYMMDD. "2405" is year 24, month 5 and passes; "241305"
            // fails on month 13. Days are checked against 1–31 for every month, and four-digit
            // years must fall in 1930–2099.
            switch (ln) {
                case 4: {
                    int iy = toInt(str.substring(0,2));
                    int im = toInt(str.substring(2,4));
                    if (iy > 99) {
                        return false;
                    } else if (im < 1) {
                        return false;
                    } else if (im > 12) {
                        return false;
                    } else {
                        return true;
                    }
                }
                case 6: {
                    int iy = toInt(str.substring(0,2));
                    int im = toInt(str.substring(2,4));
                    int id = toInt(str.substring(4,6));
                    if (iy > 99) {
                        return false;
                    } else if (im < 1) {
                        return false;
                    } else if (im > 12) {
                        return false;
                    } else if (id < 1) {
                        return false;
                    } else if (id > 31) {
                        return false;
                    } else {
                        return true;
                    }
                }
                case 8: {
                    int iy = toInt(str.substring(0,4));
                    int im = toInt(str.substring(4,6));
                    int id = toInt(str.substring(6,8));
                    if (iy < 1930) {
                        return false;
                    } else if (iy > 2099) {
                        return false;
                    } else if (im < 1) {
                        return false;
                    } else if (im > 12) {
                        return false;
                    } else if (id < 1) {
                        return false;
                    } else if (id > 31) {
                        return false;
                    } else {
                        return true;
                    }
                }
                default:
                    return false;
            }
        }
    }

    public static int DistanceCost(int distance) {
        // Distances up to 60 cost nothing, and each unit beyond that costs 180: 75 gives
        // (75−60)×180 = 2700.
        if (distance <= 60) {
            return 0;
        } else {
            return (distance - 60) * 180;
        }
    }
}
