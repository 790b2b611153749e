/*
 * Builds request URLs for the server endpoints and hands each request to one shared HttpHelper.
 * Callers reach it through getInstance, which on first use reads the base address from
 * API.getMainName and creates the helper; every later call reuses both. Nearly every method joins
 * that base with a path, most often an API constant and in a few cases a path written here, then
 * posts the caller's map as body fields, while the two image methods send one file instead. These
 * methods return nothing; the caller's OnResponseListener is forwarded untouched and is the only
 * channel for results.
 */
package com.calrera.funv.network;

import com.calrera.funv.constans.API;

import java.io.File;
import java.util.Map;

/**
 * 获取服务端数据接口
 */
public class DataInterface {

    /**
     * Single helper shared by every method below, so all requests go through one HttpUtils client
     * with one timeout setting.
     */
    private HttpHelper mHttpHelper;

    /**
     * Holds the lone instance; it stays null until the first getInstance call creates it.
     */
    private static DataInterface mDataInterface;

    /**
     * Base prefix for every joined URL. It is static but assigned only in the private constructor,
     * so it is null until getInstance has built the instance, and then holds whatever
     * API.getMainName returned at that moment.
     */
    private static String MAIN_NAME;

    /**
     * Second-level food path kept here instead of in API; SecondFoodList appends it to the base.
     * It starts with a slash because the join is plain string concatenation and inserts no
     * separator.
     */
    public static final String SECOND_FOOD_LIST = "/health/show_food";

    /**
     * Private, so the only construction path shown is getInstance, which calls it only while no
     * instance exists.
     */
    private DataInterface() {
        // Read once here; if API.getMainName would later return something else, URLs built by this
        // instance keep the first value.
        MAIN_NAME = API.getMainName();
        mHttpHelper = new HttpHelper();
    }

    public static DataInterface getInstance() {
        // Lazy creation: the first caller builds the instance and so sets MAIN_NAME and the
        // helper; every later caller gets the same object back.
        if (mDataInterface == null) {
            mDataInterface = new DataInterface();
        }
        return mDataInterface;
    }

    /**
     * 用户注册
     */
    public void register(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Pattern shared by the endpoint methods: with base B and path P the request goes to the
        // string B followed directly by P, with no encoding or slash handling.
        final String url = MAIN_NAME + API.REGISTER;
        // HttpHelper.post turns the map into body fields, so the map must be non-null because post
        // iterates its key set; an empty map sends a POST with no fields. The listener may be
        // null, since HttpHelper checks it before each callback.
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 完善用户资料
     */
    public void perfectUserInfo(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // No field is checked or added locally, so the keys the caller puts in the map are exactly
        // what the server receives.
        final String url = MAIN_NAME + API.PERFECTINFO;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 用户登录
     */
    public void login(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Login fields travel in the POST body, not the URL, because HttpHelper.post adds them
        // with addBodyParameter.
        final String url = MAIN_NAME + API.LOGIN;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 忘记密码
     */
    public void setPssword(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Uses API.FORGOTPSW, while editPssword below uses API.EDITPSW; the two calls differ only
        // in that path.
        final String url = MAIN_NAME + API.FORGOTPSW;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 修改密码
     */
    public void editPssword(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.EDITPSW;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 获取验证码
     */
    public void getCheckCode(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Each call sends a fresh request; this class keeps no copy of any earlier result.
        final String url = MAIN_NAME + API.GET_CHECKCODE;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 滚动广告
     */
    public void rollAdvertisements(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // The reply string is passed to the listener unparsed, so decoding the picture data is
        // left to the caller.
        final String url = MAIN_NAME + API.GET_PICTURE;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 科室介绍
     */
    public void getSchoolIntroduceSet(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.GET_SCHSET;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 系统消息
     */
    public void getMsgList(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.MSG_LIST;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 医生列表
     */
    public void doctorList(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.DOCTOR_LIST;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 医生主页
     */
    public void doctorHome(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.DOCTOR_HOME;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 我的关注列表
     */
    public void myAttention(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.ATTENTION_LIST;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 获取医院介绍
     */
    public void getHospitalIntroduceSet(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = "http://xx.example/api/user/register";
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 获取预约列表
     */
    public void appointList(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Fetches the appointment list from API.APPOINT_LIST; any paging or filter values have to
        // be in paramsMap, since the URL carries nothing besides the path.
        final String url = MAIN_NAME + API.APPOINT_LIST;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 获取就诊人列表
     */
    public void getPatientList(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.PATIENTLIST;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 服务条款
     */
    public void serviceTerms(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.SERVICE_TREMS;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 问诊列表
     */
    public void consultList(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Same path as viewQuestions; the two constants are separate, so changing one leaves the
        // other as it was.
        final String url = MAIN_NAME + API.CONSULT_LIST;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 问诊详情
     */
    public void consultDetatil(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.CONSULT_DETATIL;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 新闻列表
     */
    public void newsList(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.NEWS_LIST;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 文章详情
     */
    public void articleDetail(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.NEWS_DETAIL;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 服务指南
     */
    public void serviceGuide(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.SERVICE_GUIDE;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 服务指南详情
     */
    public void serviceGuideDetail(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.SERVICE_GUIDE_DETAIL;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 一级食物列表
     */
    public void firstFoodList(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // First-level list comes from API.FIRST_FOOD_LIST, whereas the second level below uses the
        // path constant declared in this class.
        final String url = MAIN_NAME + API.FIRST_FOOD_LIST;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 二级食物列表
     */
    public void SecondFoodList(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Joins the base with SECOND_FOOD_LIST, giving MAIN_NAME followed by /health/show_food;
        // editing API does not change this URL.
        final String url = MAIN_NAME + SECOND_FOOD_LIST;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 就诊人编辑
     */
    public void editPatient(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Editing and adding a patient use separate paths, PATIENT_EDIT here and PATIENT_ADD
        // below, with the map passed through the same way for both.
        final String url = MAIN_NAME + API.PATIENT_EDIT;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 添加就诊人
     */
    public void addPatient(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.PATIENT_ADD;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 获取回访列表
     */
    public void getVisitList(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Path written inline instead of taken from API, so the URL is the base followed by
        // /user/follow_list and edits to API leave it unchanged.
        final String url = MAIN_NAME + "/user/follow_list";
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 获取回访详情
     */
    public void getVisitDetail(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Also an inline path; the URL carries no id, so anything naming the record to fetch has
        // to travel in paramsMap.
        final String url = MAIN_NAME + "/user/follow_detail";
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 回访提交数据
     */
    public void submitData(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.SUBMIT_DATA;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 获取健康档案
     */
    public void getHomePageSet(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Despite the method name, the path is API.HOME_PAGE; the Javadoc calls the result the
        // health record.
        final String url = MAIN_NAME + API.HOME_PAGE;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 问诊列表
     */
    public void viewQuestions(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Same path as consultList; editing VIEW_QUESTIONS does not change that method.
        final String url = MAIN_NAME + API.VIEW_QUESTIONS;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 获取经验列表
     */
    public void doctorExpList(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.DOCTOR_EXP_LIST;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 关注医生
     */
    public void focusDoctor(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Following and unfollowing are separate endpoints, FOCUS_DOCTOR here and NO_FOCUS_DOCTOR
        // below; nothing here tracks the current state, so the caller picks which one to send.
        final String url = MAIN_NAME + API.FOCUS_DOCTOR;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }
    /**
     * 取消关注医生
     */
    public void noFocusDoctor(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.NO_FOCUS_DOCTOR;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     * 获取服务器时间
     */
    public void getSeriveTime(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.SERVICE_TIME;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  预约上传图片
     */
    public void appointImageUploads(File file, OnResponseListener onResponseListener){
        // Goes through HttpHelper.upload rather than post, so there is no field map: the file
        // travels as the single multipart part named case.
        final String url = MAIN_NAME + API.APPOINT_UPLOADS;
        mHttpHelper.upload(url, file, onResponseListener);
    }

    /**
     *  问诊上传图片
     */
    public void consultImageUploads(File file, OnResponseListener onResponseListener){
        // Same upload route and part name as appointImageUploads; only the endpoint,
        // API.CONSULT_UPLOADS, differs.
        final String url = MAIN_NAME + API.CONSULT_UPLOADS;
        mHttpHelper.upload(url, file, onResponseListener);
    }

    /**
     *  问诊-向医生咨询
     */
    public void consultDoctor(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.CONSULT_TO_DOCTOR;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  问诊-追问
     */
    public void consultSeekAsk(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Follow-up question on a consultation; any value linking it to the earlier one must be in
        // paramsMap.
        final String url = MAIN_NAME + API.CONSULT_SEEKASK;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  预约提交
     */
    public void commitAppoint(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Submission goes to API.DOCTOR_APPOINT, while cancelAppoint further down posts to
        // API.APPOINT_CANCEL.
        final String url = MAIN_NAME + API.DOCTOR_APPOINT;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  问诊-医生答疑列表
     */
    public void consultDoctorList(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.CONSULT_DOCTOR_LIST;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  提交就诊人信息
     */
    public void commitPatientInfo(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.COMMIT_INFO_TO_DOCTOR;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  获取版本信息
     */
    public void getVersion(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.GET_VERSION;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  用户评论医生
     */
    public void commentCenter(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.COMMENT_CENTER;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  获取用户信息
     */
    public void getUserInfo(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.USER_INFO;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  提交运动步数
     */
    public void uploadStep(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Posts to API.UPLOAD_STEP; submitStep further down uses API.SUBMIT_STEP, a separate
        // constant, so the two can point at different paths.
        final String url = MAIN_NAME + API.UPLOAD_STEP;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  获取饮食数据
     */
    public void getDietData(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.DIET_DATA;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  获取计步数据
     */
    public void getStepData(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.STEP_DATA;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  获取运动建议
     */
    public void getInitSuggest(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.GET_SUGGEST;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  获取体重数据
     */
    public void getWeightData(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.WEIGHT_DATA;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }


    /**
     *  取消预约
     */
    public void cancelAppoint(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.APPOINT_CANCEL;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  提交饮食
     */
    public void submitFoodDiet(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Submits to API.SUBMIT_FOOD_LIST; reading diet data back uses API.DIET_DATA in
        // getDietData.
        final String url = MAIN_NAME + API.SUBMIT_FOOD_LIST;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  提交体重
     */
    public void submitWeight(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.SUBMIT_WEIGHT;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  关于我们
     */
    public void aboutUs(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.ABOUT_US;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  搜索食物
     */
    public void searchFood(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Search terms go in paramsMap like any other field; no trimming or encoding is done here.
        final String url = MAIN_NAME + API.SEARCH_FOOD;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  添加医生经验分享
     */
    public void addDoctorExperence(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.DOCTOR_EXPERENCE_ADD;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  提交运动数据
     */
    public void submitStep(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.SUBMIT_STEP;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  获取查询列表
     */
    public void getQueryList(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        final String url = MAIN_NAME + API.QUERY_LIST;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }

    /**
     *  获取报告详情
     */
    public void getReportDetail(Map<String, String> paramsMap, OnResponseListener onResponseListener) {
        // Detail of one report; the report to show is selected only by what the caller puts in
        // paramsMap.
        final String url = MAIN_NAME + API.REPORT_DETAIL;
        mHttpHelper.post(url, paramsMap, onResponseListener);
    }


}
