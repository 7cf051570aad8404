/*
 * Static entry points for user, account, follow and SMS endpoints, one per path. Each method
 * follows one order: it passes an endpoint path to r.a, gives the result with a boolean and the
 * listener to com.elmetia.u.a.a.a to get a j, adds values under string keys, often calls b with 0
 * or 1, and for most sets a result class or a u_2 naming a list field. The int returned is
 * whatever com.elmetia.u.a.a.a(request) returns. Every password argument goes through i.a before
 * it is added.
 */
package com.elmetia.a.a;

import android.text.TextUtils;

import com.elmetia.af.i;
import com.elmetia.i.r;
import com.elmetia.t.ab;
import com.elmetia.t.ae;
import com.elmetia.t.af;
import com.elmetia.t.ak;
import com.elmetia.t.c;
import com.elmetia.t.l;
import com.elmetia.t.u_2;
import com.elmetia.u.j;
import com.elmetia.u.k;
import com.elmetia.u.m;

import java.util.List;

/**
 * API调用类
 */
public class a {

    /**
     * 获取用户详细信息
     * @param user_id 用户ID
     * @param listener 应答消息
     */
    public static int a(com.elmetia.u.a.a.a_2 handler, String user_id, m listener){

        // Only this method and the batch lookup by ids pass a handler to com.elmetia.u.a.a.a; the
        // result class here is ak.
        String path = r.a("user/account/profile");
        j request = com.elmetia.u.a.a.a(path, false, handler, listener);
        request.a("user_id", user_id);
        request.a(ak.class);
        return com.elmetia.u.a.a.a(request);
    }

    /**
     * Returns the same r.a value the profile method uses as its path, without building a request.
     */
    public static String a(){
        return r.a("user/account/profile");
    }

    /**
     * path: user/email/send/activition
     * para:
     * user_token
     * game_id
     * email
     * @param listener 回应消息
     */
    public static int a(String email, m listener){
        String path = r.a("user/email/send/activition");
        j request = com.elmetia.u.a.a.a(path, false, listener);
        // The token is the a_4 field of com.elmetia.q.a.c() and the game id is c.e, both read at
        // call time; no result class is set.
        request.a("user_token", com.elmetia.q.a.c().a_4);
        request.a("game_id", c.e);
        request.a("email", email);
        request.b(1);
        return com.elmetia.u.a.a.a(request);
    }


    public static int a(String user_id,String time,int cursor,int count,m listener){
        // r.a gets a second argument 3 here, as it does for the follow and follow-list paths; a
        // u_2 pairs "likers" with ak.class.
        String path=r.a("user/liker/list",3);
        j request= com.elmetia.u.a.a.a(path,false,listener);
        request.a("user_id",user_id);
        request.a("time",time);
        request.a("cursor",cursor);
        request.a("count",count);
        request.a(new u_2("likers",ak.class));
        return com.elmetia.u.a.a.a(request);
    }

    public static int a(String user_id,int cursor,int count, m listener){
        // Same paging keys as the liker list, minus time and with one-argument r.a; u_2 pairs
        // "topics" with af.class.
        String path=r.a("user/topicfavorite/list");
        j request=com.elmetia.u.a.a.a(path,false,listener);
        request.a("user_id",user_id);
        request.a("cursor",cursor);
        request.a("count",count);
        request.a(new u_2("topics",af.class));
        return com.elmetia.u.a.a.a(request);
    }


    public static int a(k listener){
        // The only overload taking just a k listener; it adds no values and sets ae.class.
        String path=r.a("user/account/privacypolicy");
        j request=com.elmetia.u.a.a.a(path,false,listener);
        request.a(ae.class);
        return com.elmetia.u.a.a.a(request);
    }

    public static int a(String localPassword, String newPassword, m listener) {
        String path = r.a("user/account/resetpwd");
        // true is passed here and in rename, profile change, bind_check and bind; every other
        // endpoint passes false.
        j request=com.elmetia.u.a.a.a(path, true, listener);
        request.a("password", i.a(localPassword));
        request.a("newpassword", i.a(newPassword));
        request.b(1);
        request.a(l.class);
        return com.elmetia.u.a.a.a(request);
    }

    public static int a(ak userprofile,m listener){
        String path=r.a("account/rename");
        j request=com.elmetia.u.a.a.a(path,true,listener);
        // Only the profile's d field is sent, under "newusername".
        request.a("newusername",userprofile.d);
        request.b(1);
        request.a(ak.class);
        return  com.elmetia.u.a.a.a(request);
    }



    public static int a(ak userProfile, byte[] headBuf, byte[] bannerBuf, m listener) {

        String path = r.a("game/user/modify_profile");
        j request = com.elmetia.u.a.a.a(path, true, listener);

        // Each text field is sent only when non-empty: a profile with nickname "Ann" and empty
        // city, email and birthday adds only nickname among those four.
        if (!TextUtils.isEmpty(userProfile.m))
            request.a("city", userProfile.m);

        if (!TextUtils.isEmpty(userProfile.g))
            request.a("email", userProfile.g);

        // Gender is sent only when it is 1 or 2, so 0 or any other value leaves it out.
        if(userProfile.f_3>=1 && userProfile.f_3<=2)
            request.a("gender", userProfile.f_3);

        if (!TextUtils.isEmpty(userProfile.c))
            request.a("nickname", userProfile.c);

        // Description is checked for null, not emptiness, so an empty description is still sent.
        if (userProfile.M!=null)
            request.a("description", userProfile.M);

        if (!TextUtils.isEmpty(userProfile.e))
            request.a("birthday", userProfile.e);

        // Image bytes are added only when the caller passes them.
        if (headBuf!=null)
            request.a("headdata", headBuf);

        if (bannerBuf!=null)
            request.a("banner", bannerBuf);
        // chat_permissions is added unconditionally, whatever the value of S.
        request.a("chat_permissions", userProfile.S);
        request.b(1);
        request.a(ak.class);
        return com.elmetia.u.a.a.a(request);
    }


    public static int b(String accountName, String accountPrefix, m listener)
    {
        // bind_check and bind set no result class, unlike the login and register calls.
        String path  = r.a("account/bind_check");
        j request = com.elmetia.u.a.a.a(path, true, listener);
        request.a("account_name", accountName);
        request.a("account_prefix", accountPrefix);

        request.b(1);

        return com.elmetia.u.a.a.a(request);
    }


    public static int a(String accountName, String accountPrefix,String password,String verifyCode, m listener)
    {
        String path  = r.a("account/bind");
        j request = com.elmetia.u.a.a.a(path, true, listener);
        request.a("account_name", accountName);
        request.a("account_prefix", accountPrefix);
        // The password goes through i.a; the verification code is sent as passed.
        request.a("password",i.a(password));
        request.a("verifycode",verifyCode);
        request.b(1);
        return com.elmetia.u.a.a.a(request);
    }

    public static int a(String gamesession, k listener) {
        String path = r.a("user/account/login_by_game");
        j request = com.elmetia.u.a.a.a(path, false, listener);
        // The session value is sent under login_user_id, and the result class is ak.
        request.a("login_user_id", gamesession);
        request.b(1);
        request.a(ak.class);
        return com.elmetia.u.a.a.a(request);
    }

    public static int b(String username,m listener){
        String path= r.a("account/status");
        j request= com.elmetia.u.a.a.a(path,false,listener);
        // The name goes under user_name; this status call sets no result class.
        request.a("user_name",username);
        request.b(1);
        return com.elmetia.u.a.a.a(request);
    }
    /**
     * 用邮箱注册账户
     */
    public static int a(String email, String password, k listener) {
        String path = r.a("user/account/register");
        j request = com.elmetia.u.a.a.a(path, false, listener);
        request.a("password", i.a(password));
        request.a("email", email);
        // active is fixed at 1 for every email registration.
        request.a("active", 1);
        request.b(1);
        request.a(ak.class);
        return com.elmetia.u.a.a.a(request);
    }

    public static int b(String nickname, String pwd, k listener) {
        String path = r.a("user/account/login_by_nickname");
        j request = com.elmetia.u.a.a.a(path, false, listener);
        request.a("password", i.a(pwd));
        // The nickname is sent under the username key.
        request.a("username", nickname);
        request.b(1);
        request.a(ak.class);
        return com.elmetia.u.a.a.a(request);
    }

    public static int a(String regionCode, String phoneNumber, int action, m listener) {
        String path = r.a("service/sms/verifycode");
        j request = com.elmetia.u.a.a.a(path, false, listener);
        request.a("phone_regioncode", regionCode);
        request.a("phone_number", phoneNumber);
        // action is passed through unchanged; the result class is l, as for both password reset
        // methods.
        request.a("action", action);
        request.b(1);
        request.a(l.class);
        return com.elmetia.u.a.a.a(request);
    }

    /**
     * path:/user/account/register_by_phone
     * 手机号码注册
     */
    public static int a(String regionCode,String phoneNumber,String password,String verifyCode,k listener){
        String path=r.a("user/account/register_by_phone");
        j request=com.elmetia.u.a.a.a(path,false,listener);
        request.a("phone_regioncode",regionCode);
        request.a("phone_number",phoneNumber);
        request.a("password",i.a(password));
        request.a("verifycode",verifyCode);
        request.b(1);
        request.a(ak.class);
        return com.elmetia.u.a.a.a(request);
    }

    public static int a(String regionCode,String phoneNumber,String password,k listener){
        // Phone login sends the same region, number and password keys as phone registration, but
        // no verification code.
        String path=r.a("user/account/login_by_phone");
        j request=com.elmetia.u.a.a.a(path,false,listener);
        request.a("phone_regioncode",regionCode);
        request.a("phone_number",phoneNumber);
        request.a("password",i.a(password));
        request.b(1);
        request.a(ak.class);
        return com.elmetia.u.a.a.a(request);

    }

    public static int b(String regionCode,String phoneNumber,String newpassword,String verifyCode,m listener){
        String path=r.a("user/account/resetpwd_by_sms_verifycode");
        // Unlike the token-based resetpwd, this passes false and sends only the new password,
        // keyed by phone number and code.
        j request=com.elmetia.u.a.a.a(path,false,listener);
        request.a("phone_regioncode",regionCode);
        request.a("phone_number",phoneNumber);
        request.a("newpassword",i.a(newpassword));
        request.a("verifycode",verifyCode);
        request.b(1);
        request.a(l.class);
        return com.elmetia.u.a.a.a(request);
    }
    public static int c(String platformLoginCode,m listener){
        String path=r.a("user/account/login_by_platform_game_query");
        j request=com.elmetia.u.a.a.a(path,false,listener);
        request.a("platform_login_code",platformLoginCode);
        request.b(1);
        // The query step sets ab.class; the access method takes the same platform login code plus
        // a chosen token and index.
        request.a(ab.class);
        return com.elmetia.u.a.a.a(request);
    }

    public static int a(String platformLoginCode,String rolename,int serverNumber,k listener){
        String path=r.a("user/account/login_by_platform_game_access");
        j request=com.elmetia.u.a.a.a(path,false,listener);
        request.a("platform_login_code",platformLoginCode);
        // rolename is sent under select_token and serverNumber under select_index.
        request.a("select_token",rolename);
        request.a("select_index",serverNumber);
        request.b(1);
        request.a(ak.class);
        return com.elmetia.u.a.a.a(request);
    }

    /**
     * 根据用户id批量获取用户信息
     */
    public static int a(com.elmetia.u.a.a.a_2 handler, List<String> userIds, k listener)
    {
        String path = r.a("user/profile/by_ids");
        j request = com.elmetia.u.a.a.a(path, false, handler, listener);

        // Ids are joined with commas between them: for ["7","9","12"] size is 3, a comma follows
        // indexes 0 and 1 (both at most 1) but not 2, giving "7,9,12". A null or empty list gives
        // "", and duplicate ids are kept.
        StringBuilder idBuilder = new StringBuilder();
        if(userIds != null) {
            final int size = userIds.size();
            int index = 0;
            for (String id : userIds) {
                idBuilder.append(id);
                if(index <= size-2){
                    idBuilder.append(',');
                }
                index++;
            }
        }

        request.a("ids", idBuilder.toString());
        // user_id is b_3 from com.elmetia.q.a.c() when com.elmetia.q.a.i() is true, otherwise an
        // empty string.
        String user_id = com.elmetia.q.a.i() ? com.elmetia.q.a.c().b_3 : "";
        request.a("user_id", user_id);
        request.b(1);
        // u_2 pairs "users" with ak.class, as in both follow lists.
        request.a(new u_2("users",ak.class));
        return com.elmetia.u.a.a.a(request);
    }

    public static int b(String user_id, int cursor, int count, m listener){
        String path = r.a("user/list/follow",3);
        j request = com.elmetia.u.a.a.a(path, false, listener);
        request.a("user_id", user_id);
        request.a("cursor", cursor);
        request.a("count", count);
        // Both follow lists call b with 0; every other method that calls b passes 1.
        request.b(0);
        request.a(new u_2("users",ak.class));
        return com.elmetia.u.a.a.a(request);
    }
    public static int c(String user_id,int cursor,int count, m listener){
        String path = r.a("user/list/follower",3);
        j request = com.elmetia.u.a.a.a(path, false, listener);
        request.a("user_id", user_id);
        request.a("cursor", cursor);
        request.a("count", count);
        request.b(0);
        request.a(new u_2("users",ak.class));
        return com.elmetia.u.a.a.a(request);
    }

    public static int a(int user_id,m listener){
        // Add and remove send the target as an int under target_user_id and set no result class.
        String path=r.a("user/follow/add",3);
        j request=com.elmetia.u.a.a.a(path,false,listener);
        request.a("target_user_id",user_id);
        request.b(1);
        return com.elmetia.u.a.a.a(request);
    }
    public static int b(int user_id,m listener){
        String path=r.a("user/follow/remove",3);
        j request=com.elmetia.u.a.a.a(path,false,listener);
        request.a("target_user_id",user_id);
        request.b(1);
        return com.elmetia.u.a.a.a(request);
    }
    public static int a(m listener){
        // Adds no values of its own and sets no result class; only b(1) is applied.
        String path=r.a("user/follow/ids",3);
        j request=com.elmetia.u.a.a.a(path,false,listener);
        request.b(1);
        return com.elmetia.u.a.a.a(request);
    }

}
