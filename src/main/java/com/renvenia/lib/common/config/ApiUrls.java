/*
 * Endpoint URLs for the backend, each built by prefixing ServerConfig.host to a path. Because host
 * is not final, these are computed when ApiUrls is first initialized. A host change made before
 * first access reaches them; one made afterwards does not.
 */
package com.renvenia.lib.common.config;

public interface ApiUrls {
    /**
     * Paths under /student/ cover login, logout, phone binding and password changes.
     */
    String login = ServerConfig.host + "/api/v1/student/login";

    /**
     * Paths under /user/ cover products, modules, videos, exam items, exam records and the
     * carousel.
     */
    String productServiceList = ServerConfig.host + "/api/v1/user/product_service/list";

    String majorModuleList = ServerConfig.host + "/api/v1/user/major_module/list";

    String majorModuleDetail = ServerConfig.host + "/api/v1/user/major_module/detail";

    String videoCode = ServerConfig.host + "/api/v1/user/video/get_code";

    String videoToken = ServerConfig.host + "/api/v1/user/video/get_token";

    String examGroupItemList = ServerConfig.host + "/api/v1/user/exam_group/item_list";

    String examItemDetail = ServerConfig.host + "/api/v1/user/exam_item/detail";

    String examItemFeedback = ServerConfig.host + "/api/v1/user/exam_item/feedback";

    String examRecordSync = ServerConfig.host + "/api/v1/user/exam_record/sync";

    String videoCalendar = ServerConfig.host + "/api/v1/user/video/get_calendar";

    String videoList = ServerConfig.host + "/api/v1/user/video/get_list";

    String phoneCode = ServerConfig.host + "/api/v1/student/phone_code";

    String bindStudent = ServerConfig.host + "/api/v1/student/bind";

    String resetPassword = ServerConfig.host + "/api/v1/student/reset_pwd";

    String serviceRecord = ServerConfig.host + "/api/v1/student/service_record";

    String exchangePhone = ServerConfig.host + "/api/v1/student/exchange_phone";

    String modifyPassword = ServerConfig.host + "/api/v1/student/modify_pwd";

    /**
     * Article listing sits under /college/ instead of /user/.
     */
    String articleList = ServerConfig.host + "/api/v1/college/article/list";

    String carouselGet = ServerConfig.host + "/api/v1/user/carousel/get";

    /**
     * This path and splash below sit directly under /api/v1 with no section.
     */
    String appVersion = ServerConfig.host + "/api/v1/app_version";

    String examItemDetailList = ServerConfig.host + "/api/v1/user/exam_item/detail_list";

    String logout = ServerConfig.host + "/api/v1/student/logout";

    String phoneIsBind = ServerConfig.host + "/api/v1/student/phone_is_bind";

    String splash = ServerConfig.host + "/api/v1/get_splash";

    String videoStatus = ServerConfig.host + "/api/v1/user/video/get_status";

    String mistakesGet = ServerConfig.host + "/api/v1/user/exam_record/get_mistakes";

    String mistakesRemove = ServerConfig.host + "/api/v1/user/exam_record/remove_mistakes";

    /**
     * Getting, removing and setting mistakes share the exam_record section with sync.
     */
    String mistakesSet = ServerConfig.host + "/api/v1/user/exam_record/set_mistakes";
}
