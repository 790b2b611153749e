/*
 * Holds the two base hosts and the endpoint paths for server requests. getMainName chooses a host
 * from Config.TEST; that flag starts false, so the production host is used unless it is changed.
 * The other constants are paths beginning with a slash, grouped under comment banners by feature,
 * except GET_HOSPSET, which is a complete address. Joining a path to a host is left to callers,
 * and a few paths are held under two names.
 */
package com.calrera.funv.constans;

public class API {

    /**
     * Selected only while Config.TEST is true.
     */
    public static final String API_TEST = "http://localhost:8090/fszy/";
    /**
     * Returned in the default setup, because Config.TEST starts out false.
     */
    public static final String API_MAIN = "https://api.video-app.example/fszy/";


    /**
     * Read at every call, so changing Config.TEST at runtime switches hosts. API_TEST is the
     * backend stand-in on this machine.
     */
    public static String getMainName() {
        return Config.TEST ? API_TEST : API_MAIN;
    }

    /** 注册 **/
    public static final String REGISTER = "/user/regist";
    /**
     * Sits in the /user group next to REGISTER but has no label of its own.
     */
    public static final String GET_CHECKCODE = "/user/getPhoneCode";
    /** 获取版本 **/
    public static final String GET_VERSION = "/user/get_latest_version";
    /** 登陆 **/
    public static final String LOGIN = "/user/login";
    /** 忘记密码 **/
    public static final String FORGOTPSW = "/user/forgetPassword";
    /** 完善资料 **/
    public static final String PERFECTINFO = "/user/suppleData";
    /** 专家预约  **/
    public static final String DOCTOR_LIST = "/appointment/doctorList";
    /** 专家预约详情 **/
    public static final String DOCTOR_HOME = "/appointment/doctorIntroduce";

    /**
     * The two food paths form one pair: the first lists classifications, the second the foods
     * themselves.
     */
    public static final String FIRST_FOOD_LIST = "/health/show_food_classity";

    public static final String SECOND_FOOD_LIST = "/health/show_food";

    public static final String STEP_DATA = "/health/show_step";

    public static final String WEIGHT_DATA = "/health/show_weight"; // 获取体重信息

    public static final String SEARCH_FOOD = "/health/search_food";

    public static final String DIET_DATA = "/health/show_food_diet";

    public static final String NEWS_LIST = "/hospitalZone/office_news";

    public static final String NEWS_DETAIL = "/hospitalZone/articleDetail";

    /***********首页 ***************/
    public static final String QUERY_LIST = "/exam/getMainInfo";
    public static final String REPORT_DETAIL = "/exam/GetDetailInfo";
    public static final String MSG_LIST = "/health/systemMsgList";
    public static final String HOME_PAGE = "/health/health_records";  // 首页
    public static final String SUBMIT_DATA = "/user/follow_submit";
    /**
     * Distinct from SUBMIT_STEP further down, which points at submit_sport_data, so the two names
     * reach separate endpoints.
     */
    public static final String UPLOAD_STEP = "/health/submit_step";  //　提交步数

    /*********** 咨询****************/
    public static final String VIEW_QUESTIONS = "/consult/viewQuestions";//咨询列表
    public static final String CONSULT_DETATIL = "/consult/viewQuestionDetail";//问题详情
    public static final String CONSULT_DOCTOR_LIST = "/consult/viewConsultFromDoctor";//获取医生回答

    /**
     * Holds the same path as VIEW_QUESTIONS, so both names address one endpoint and must change
     * together to stay in step.
     */
    public static final String CONSULT_LIST = "/consult/viewQuestions";//获取全部向医生提问列表
    public static final String CONSULT_UPLOADS = "/consult/uploads";//向医生提问时上传
    public static final String CONSULT_SEEKASK = "/consult/seekAsk";//向医生提交问题
    public static final String ATTENTION_LIST = "/consult/my_attention"; //获取我关注的问题列表

    public static final String DOCTOR_EXP_LIST = "/consult/shareList";
    public static final String DOCTOR_EXPERENCE_ADD = "/consult/doctorShare";
    /**
     * Same path as DOCTOR_EXPERENCE_ADD just above; both names reach one endpoint.
     */
    public static final String COMMENT_CENTER = "/consult/doctorShare"; // 提交心得

    /************* 用户 *******************/
    public static final String EDITPSW = "/user/editPassword"; // 修改密码
    public static final String USER_INFO = "/user/get_user_info"; // 用户信息

    /************* 网络预约 ****************/
    public static final String APPOINT_LIST = "/appointment/reserveList"; // 预约列表
    /**
     * Reservation calls share the /appointment prefix with DOCTOR_LIST and DOCTOR_HOME near the
     * top.
     */
    public static final String DOCTOR_APPOINT = "/appointment/submitReserveInfo"; // 预约上传
    public static final String APPOINT_CANCEL = "/appointment/reserveCancel"; // 预约取消
    public static final String APPOINT_UPLOADS = "/appointment/uploads"; // 预约时上传
    public static final String FOCUS_DOCTOR = "/appointment/focus_doctor";//关注医生
    /**
     * Differs from FOCUS_DOCTOR only by the _no suffix on the path.
     */
    public static final String NO_FOCUS_DOCTOR = "/appointment/focus_doctor_no"; //取消关注医生

    /************* 就诊人 ****************/
    public static final String PATIENTLIST = "/user/patientList";
    /**
     * Add and edit sit under /user beside PATIENTLIST.
     */
    public static final String PATIENT_ADD = "/user/patientAdd";
    public static final String PATIENT_EDIT = "/user/patientEdit";

    public static final String SUBMIT_WEIGHT = "/health/submit_weight"; // 提交体重
    public static final String SUBMIT_STEP = "/health/submit_sport_data";// 提交运动数据
    public static final String GET_SUGGEST = "/health/sport_suggest"; // 运动建议

    public static final String SUBMIT_FOOD_LIST = "/health/submit_food_diet"; // 提交饮食记录数据

    /************* 我的 网络问诊 *************/
    public static final String CONSULT_TO_DOCTOR = "/consult/consultToDoctor"; // 提交问诊信息
    /**
     * Both online consultation submissions live under /consult like the question endpoints above.
     */
    public static final String COMMIT_INFO_TO_DOCTOR = "/consult/report"; // 提交问诊前的填写

    /** 医院列表 **/
    public static final String GET_HOSPSET = "http://xx.com/api/user/register";
    /** 门诊列表 **/
    public static final String GET_SCHSET = "/hospitalZone/office_summary";
    /** 轮播图 **/
    public static final String GET_PICTURE = "/hospitalZone/rollChart";
    /** 关于我们 **/
    public static final String ABOUT_US = "/hospitalZone/about_us";
    /** 用户协议 **/
    public static final String SERVICE_TREMS = "/user/terms_service";

    /** 就诊指南 **/
    public static final String SERVICE_GUIDE = "/hospitalZone/serviceGuide";
    /**
     * The detail path extends the SERVICE_GUIDE path name under /hospitalZone.
     */
    public static final String SERVICE_GUIDE_DETAIL = "/hospitalZone/serviceGuideDetail"; //就诊指南详情

    /**
     * Server time comes from /health, alongside the step and weight endpoints.
     */
    public static final String SERVICE_TIME = "/health/getServerTime";
}
