/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. A Retrofit instance builds
 * the implementation with create(ApiInterfaces.class), and callers run each returned Call with
 * execute() or enqueue(). Each method sends a POST to one path resolved against the Retrofit base
 * URL, passes any @Body object through the configured converter, and decodes the reply into the
 * Call's type parameter. The interface holds no state, so the order of calls is kept by the
 * callers. Several parameter and response classes are shared across endpoints, which lets the same
 * objects and handlers serve related screens.
 */
package ben.dnd8.com.helpers;

import ben.dnd8.com.serielizables.AboutUsResponse;
import ben.dnd8.com.serielizables.ActivityListResponse;
import ben.dnd8.com.serielizables.AddCollectionRequestParam;
import ben.dnd8.com.serielizables.AddNoteCategoryParam;
import ben.dnd8.com.serielizables.AddNoteCategoryResponse;
import ben.dnd8.com.serielizables.AddNoteResponse;
import ben.dnd8.com.serielizables.AddToCollectionResponse;
import ben.dnd8.com.serielizables.AnswerBottleParam;
import ben.dnd8.com.serielizables.AnswerQuestionParam;
import ben.dnd8.com.serielizables.ArrangeTestParam;
import ben.dnd8.com.serielizables.ArrangeTestResponse;
import ben.dnd8.com.serielizables.AskQuestionParam;
import ben.dnd8.com.serielizables.BannerImageResponse;
import ben.dnd8.com.serielizables.BindAuthCodeParam;
import ben.dnd8.com.serielizables.BindAuthCodeResponse;
import ben.dnd8.com.serielizables.BottleAnswerListResponse;
import ben.dnd8.com.serielizables.BottleDetailResponse;
import ben.dnd8.com.serielizables.BottleIDParam;
import ben.dnd8.com.serielizables.BottleListResponse;
import ben.dnd8.com.serielizables.BottleSubjectListResponse;
import ben.dnd8.com.serielizables.ChapterListResponse;
import ben.dnd8.com.serielizables.CheckVersionParam;
import ben.dnd8.com.serielizables.ClearHistoryParam;
import ben.dnd8.com.serielizables.CollectionListResponse;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.CommunityListResponse;
import ben.dnd8.com.serielizables.CommunitySearchResponse;
import ben.dnd8.com.serielizables.CommunitySubjectListResponse;
import ben.dnd8.com.serielizables.DashboardRequestParam;
import ben.dnd8.com.serielizables.DashboardResponse;
import ben.dnd8.com.serielizables.DeleteNoteParam;
import ben.dnd8.com.serielizables.DriftBottleResponse;
import ben.dnd8.com.serielizables.EditNoteParam;
import ben.dnd8.com.serielizables.ExamIDOnlyParam;
import ben.dnd8.com.serielizables.ExamIdParam;
import ben.dnd8.com.serielizables.FaqListResponse;
import ben.dnd8.com.serielizables.FeedbackTypesResponse;
import ben.dnd8.com.serielizables.GetChapterListParam;
import ben.dnd8.com.serielizables.GetCityOrDistrictParam;
import ben.dnd8.com.serielizables.GetCollectionParam;
import ben.dnd8.com.serielizables.GetCommunityListParam;
import ben.dnd8.com.serielizables.GetMyQuestionAnswerParam;
import ben.dnd8.com.serielizables.GetNoteCategoryListParam;
import ben.dnd8.com.serielizables.GetNoteListParam;
import ben.dnd8.com.serielizables.GetObjectiveRealTestListParam;
import ben.dnd8.com.serielizables.GetPastYearExamParam;
import ben.dnd8.com.serielizables.GetPastYearObjectiveParam;
import ben.dnd8.com.serielizables.GetPopularQuestionParam;
import ben.dnd8.com.serielizables.GetQuestionDetailParam;
import ben.dnd8.com.serielizables.GetSchoolListParam;
import ben.dnd8.com.serielizables.GetSchoolTestParam;
import ben.dnd8.com.serielizables.GetSubjectListParam;
import ben.dnd8.com.serielizables.GetSubjectiveRealTestParam;
import ben.dnd8.com.serielizables.GetTestStoreSettingParam;
import ben.dnd8.com.serielizables.GetWrongTestCategoryListParam;
import ben.dnd8.com.serielizables.GetWrongTestListParam;
import ben.dnd8.com.serielizables.HomeNotificationResponse;
import ben.dnd8.com.serielizables.IDRequestParam;
import ben.dnd8.com.serielizables.InviteCodeResponse;
import ben.dnd8.com.serielizables.KeywordParam;
import ben.dnd8.com.serielizables.LikeNotLikeQuestionResponse;
import ben.dnd8.com.serielizables.LikeOrNotLikeParam;
import ben.dnd8.com.serielizables.MessageCountResponse;
import ben.dnd8.com.serielizables.ModifyNoteCategory;
import ben.dnd8.com.serielizables.MultiIDRequestParam;
import ben.dnd8.com.serielizables.MyQuestionAnswerResponse;
import ben.dnd8.com.serielizables.NewBottleParam;
import ben.dnd8.com.serielizables.NewVersionResponse;
import ben.dnd8.com.serielizables.NoteCategoryListResponse;
import ben.dnd8.com.serielizables.NoteListResponse;
import ben.dnd8.com.serielizables.ObjectiveAnalyseBatchResponse;
import ben.dnd8.com.serielizables.ObjectiveHistoryListResponse;
import ben.dnd8.com.serielizables.PastYearExamResponse;
import ben.dnd8.com.serielizables.PopularQuestionResponse;
import ben.dnd8.com.serielizables.QueryMessageParam;
import ben.dnd8.com.serielizables.QuestionDetailResponse;
import ben.dnd8.com.serielizables.QuestionIDParam;
import ben.dnd8.com.serielizables.RegionListResponse;
import ben.dnd8.com.serielizables.ResumeTestResponse;
import ben.dnd8.com.serielizables.SaveJoinTestCityParam;
import ben.dnd8.com.serielizables.SaveNoteParam;
import ben.dnd8.com.serielizables.SchoolListResponse;
import ben.dnd8.com.serielizables.SchoolTestListResponse;
import ben.dnd8.com.serielizables.SendFeedbackParam;
import ben.dnd8.com.serielizables.SendTestFeedbackParam;
import ben.dnd8.com.serielizables.SimulationExamListResponse;
import ben.dnd8.com.serielizables.SubjectListResponse;
import ben.dnd8.com.serielizables.SubjectiveAnaliseResponse;
import ben.dnd8.com.serielizables.SubjectiveHistoryListResponse;
import ben.dnd8.com.serielizables.SystemMessageResponse;
import ben.dnd8.com.serielizables.TestStoreSettingResponse;
import ben.dnd8.com.serielizables.TypeRequestParam;
import ben.dnd8.com.serielizables.UserExerciseDataResponse;
import ben.dnd8.com.serielizables.UserInfoBaseResponse;
import ben.dnd8.com.serielizables.WrongTestCategoryListResponse;
import ben.dnd8.com.serielizables.WrongTestListResponse;
import ben.dnd8.com.serielizables.YearListResponse;
import ben.dnd8.com.serielizables.login.GetSmsCodeParam;
import ben.dnd8.com.serielizables.login.LoginResponse;
import ben.dnd8.com.serielizables.login.OneKeyLoginData;
import ben.dnd8.com.serielizables.login.SmsLoginParam;
import ben.dnd8.com.serielizables.login.UserInfo;
import ben.dnd8.com.serielizables.objective.AnalyseObjectiveParam;
import ben.dnd8.com.serielizables.objective.HandInObjectiveTestParam;
import ben.dnd8.com.serielizables.objective.ObjectiveAnalyseResponse;
import ben.dnd8.com.serielizables.objective.ObjectiveCategoryParam;
import ben.dnd8.com.serielizables.objective.ObjectiveListRequestParam;
import ben.dnd8.com.serielizables.objective.ObjectiveListResponse;
import ben.dnd8.com.serielizables.objective.ObjectiveTestHandInResult;
import ben.dnd8.com.serielizables.objective.ObjectiveTestRequestParam;
import ben.dnd8.com.serielizables.objective.ObjectiveTestResponse;
import ben.dnd8.com.serielizables.objective.SubmitObjectiveAnswerParam;
import ben.dnd8.com.serielizables.subjective.AnalyseSubjectiveParam;
import ben.dnd8.com.serielizables.subjective.HandInSubjectiveTest;
import ben.dnd8.com.serielizables.subjective.SubjectiveCategoryRequestParam;
import ben.dnd8.com.serielizables.subjective.SubjectiveCategoryResponse;
import ben.dnd8.com.serielizables.subjective.SubjectiveDetailRequestParam;
import ben.dnd8.com.serielizables.subjective.SubjectiveListResponse;
import ben.dnd8.com.serielizables.subjective.SubjectiveTestDetailResponse;
import ben.dnd8.com.serielizables.subjective.SubjectiveTestFullItemResponse;
import ben.dnd8.com.serielizables.subjective.SubjectiveTestHandInResponse;
import ben.dnd8.com.serielizables.subjective.SubjectiveTestListRequestParam;
import ben.dnd8.com.serielizables.subjective.SubmitSubjectiveTestParam;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit implements these methods with a dynamic proxy, so every method must carry an HTTP
 * annotation and return a supported type such as Call. Nothing is sent until the returned Call is
 * executed or enqueued. A Call can run only once, so a retry needs clone() or a fresh call to the
 * method.
 */
public interface ApiInterfaces {

    //login
    @POST("api/sms/send")
    Call<HomeNotificationResponse> getSmsVerificationCode(@Body GetSmsCodeParam param);

    /**
     * SmsLoginParam is also the body of checkSmsValidate and changeMobileNumber, so those three
     * endpoints receive the same serialized fields; a field added to the class appears in all
     * three requests.
     */
    @POST("api/user/login")
    Call<LoginResponse> login(@Body SmsLoginParam param);

    /**
     * Returns the same LoginResponse type as the SMS login, so one success path can handle both
     * ways of logging in.
     */
    @POST("api/user/oneKeyLoginByUserAgent")
    Call<LoginResponse> oneKeyLogin(@Body OneKeyLoginData param);



    //index
    @POST("api/index/getExamDate")
    Call<HomeNotificationResponse> getHomeNotification();
    /**
     * TypeRequestParam is also the body of getObjectiveHistoryCategory, so changing that class
     * changes both requests.
     */
    @POST("api/index/getBanner")
    Call<BannerImageResponse> getBannerImages(@Body TypeRequestParam param);

    /**
     * ObjectiveListResponse is also the result of getObjectiveCategoryList and
     * getObjectiveRealTestList, so code that renders one of these lists can read all three
     * replies.
     */
    @POST("api/index/getObjectiveSubjectByType")
    Call<ObjectiveListResponse> getObjectiveTestList(@Body ObjectiveListRequestParam param);

    //question
    @POST("api/question/getQuestionYear")
    Call<YearListResponse> getYears();

    /**
     * The subject list feeds the chapter query below, whose GetChapterListParam is sent to the
     * getCategory path.
     */
    @POST("api/question/getSubject")
    Call<SubjectListResponse> getSubjectListByType(@Body GetSubjectListParam param);

    /**
     * Decoded as ChapterListResponse; the service path names categories, so one chapter list here
     * is one server category list.
     */
    @POST("api/question/getCategory")
    Call<ChapterListResponse> getChapterList(@Body GetChapterListParam param);

    @POST("/api/question/saveExamSetting")
    Call<CommonResponse> saveTestStoreSetting(@Body ArrangeTestParam param);

    /**
     * Reads back the settings that saveTestStoreSetting stores, but takes its own
     * GetTestStoreSettingParam rather than the ArrangeTestParam used for saving.
     */
    @POST("api/question/getExamSetting")
    Call<TestStoreSettingResponse> getTestStoreSettings(@Body GetTestStoreSettingParam param);

    /**
     * Sends the same ArrangeTestParam as saveTestStoreSetting to a different path, and unlike that
     * call returns a typed ArrangeTestResponse instead of CommonResponse.
     */
    @POST("api/question/saveTaskSetting")
    Call<ArrangeTestResponse> arrangeTest(@Body ArrangeTestParam param);

    @POST("api/question/continueExamGetType")
    Call<ResumeTestResponse> resumeTest();

    /**
     * Uses the same ExamIdParam as saveCurrentExam; the two paths discard or keep the exam that
     * resumeTest reports.
     */
    @POST("api/question/cancelExamContinue")
    Call<CommonResponse> deleteCurrentExam(@Body ExamIdParam param);

    /**
     * Stores the exam named by ExamIdParam so that resumeTest can return it later.
     */
    @POST("api/question/saveExamContinue")
    Call<CommonResponse> saveCurrentExam(@Body ExamIdParam param);

    /**
     * Returns the same ObjectiveAnalyseResponse as checkObjectiveTipsWithoutExam, which instead
     * takes a plain IDRequestParam on the user_center path.
     */
    @POST("api/question/objectiveQuestionParsing")
    Call<ObjectiveAnalyseResponse> checkObjectiveTestTips(@Body AnalyseObjectiveParam param);

    /**
     * This overload and the next share one path and differ only in body type. Java chooses between
     * them at compile time from the argument's static type, so an ExamIDOnlyParam variable calls
     * this one. A bare null argument would be ambiguous and fail to compile.
     */
    @POST("api/question/userStartExamByObjectiveQuestion")
    Call<ObjectiveTestResponse> getObjectiveTest(@Body ExamIDOnlyParam param);

    /**
     * The same path as the overload above with an ObjectiveTestRequestParam body; Retrofit parses
     * each method separately, so both bodies can be sent to one endpoint.
     */
    @POST("api/question/userStartExamByObjectiveQuestion")
    Call<ObjectiveTestResponse> getObjectiveTest(@Body ObjectiveTestRequestParam param);

    /**
     * Same name and result as the two overloads above but a different path, picked when the
     * argument is a QuestionIDParam.
     */
    @POST("api/question/userStartExamObjectiveByQuestionID")
    Call<ObjectiveTestResponse> getObjectiveTest(@Body QuestionIDParam param);

    /**
     * Takes the same ObjectiveTestRequestParam as getObjectiveTest and decodes into the same
     * ObjectiveTestResponse, so a test started from the wrong-answer book can be shown like any
     * other objective test.
     */
    @POST("api/question/userStartExamObjectiveByWrongBook")
    Call<ObjectiveTestResponse> getWrongObjectiveTest(@Body ObjectiveTestRequestParam param);

    /**
     * Commit only reports a CommonResponse, while handInObjectiveTest below returns an
     * ObjectiveTestHandInResult; callers that need a result must use the hand-in call.
     */
    @POST("api/question/objectiveQuestionCommit")
    Call<CommonResponse> submitObjectiveTestAnswer(@Body SubmitObjectiveAnswerParam param);

    /**
     * The only objective endpoint here that returns ObjectiveTestHandInResult.
     */
    @POST("api/question/objectiveQuestionSave")
    Call<ObjectiveTestHandInResult> handInObjectiveTest(@Body HandInObjectiveTestParam param);

    /**
     * A question-path counterpart of getFeedbackTypes; both decode into FeedbackTypesResponse, and
     * the list filled by this one goes with sendFeedBackForTest.
     */
    @POST("api/question/getFeedbackQuestionCategory")
    Call<FeedbackTypesResponse> getFeedbackTestTypes();



    /**
     * ObjectiveCategoryParam is also the body of getObjectiveHistoryList, and both replies use
     * objective list types.
     */
    @POST("api/question/getObjectiveCategory")
    Call<ObjectiveListResponse> getObjectiveCategoryList(@Body ObjectiveCategoryParam param);

    /**
     * Sends several IDs in one MultiIDRequestParam and returns a batch response, rather than one
     * ObjectiveAnalyseResponse per question.
     */
    @POST("api/question/objectiveQuestionParsingByIds")
    Call<ObjectiveAnalyseBatchResponse> getObjectiveAnalyseByIds(@Body MultiIDRequestParam param);


    // user_notes
    @POST("api/user_notes/userSubjectAdd")
    Call<AddNoteCategoryResponse> addNoteCategory(@Body AddNoteCategoryParam param);

    /**
     * Returns AddNoteResponse, while editNote and deleteNote only report a CommonResponse.
     */
    @POST("api/user_notes/userNotesAdd")
    Call<AddNoteResponse> saveNote(@Body SaveNoteParam param);

    /**
     * GetNoteListParam selects the notes returned; getNoteCategoryList below lists the categories
     * they are grouped under.
     */
    @POST("api/user_notes/userNotesList")
    Call<NoteListResponse> getNoteList(@Body GetNoteListParam param);

    /**
     * Edits go to userNotesEdit with EditNoteParam, separate from SaveNoteParam used to add a
     * note.
     */
    @POST("api/user_notes/userNotesEdit")
    Call<CommonResponse> editNote(@Body EditNoteParam param);

    /**
     * DeleteNoteParam is a dedicated class here, while deleting a category uses the generic
     * IDRequestParam.
     */
    @POST("api/user_notes/userNotesDelete")
    Call<CommonResponse> deleteNote(@Body DeleteNoteParam param);

    /**
     * IDRequestParam is also the body of setMessageRead, the two parsing calls and
     * getPastYearSubjectiveTest, so its fields must suit all of these endpoints.
     */
    @POST("api/user_notes/deleteUserSubject")
    Call<CommonResponse> deleteNoteCategory(@Body IDRequestParam param);

    /**
     * Returns AddNoteCategoryResponse, the same type as addNoteCategory, so a modified category
     * can be handled like a new one.
     */
    @POST("api/user_notes/editUserSubject")
    Call<AddNoteCategoryResponse> modifyNoteCategory(@Body ModifyNoteCategory param);

    /**
     * Lists note categories; the service path is the user_notes index.
     */
    @POST("api/user_notes/index")
    Call<NoteCategoryListResponse> getNoteCategoryList(@Body GetNoteCategoryListParam param);

    /**
     * Takes no body and reports only a CommonResponse, so the caller gets no file content from
     * this call.
     */
    @POST("api/user_notes/createPdf")
    Call<CommonResponse> exportNotes();

    /**
     * Listed among the note calls but served from the question path, with no request body.
     */
    @POST("api/question/getAppActivity")
    Call<ActivityListResponse> getActivityList();


    //user_center
    @POST("api/user_center/checkPhone")
    Call<CommonResponse> checkSmsValidate(@Body SmsLoginParam param);

    /**
     * Sends the same SmsLoginParam as checkSmsValidate; the check call sits before this one in the
     * list, and callers must keep that order if the server needs it.
     */
    @POST("api/user_center/saveNewPhone")
    Call<CommonResponse> changeMobileNumber(@Body SmsLoginParam param);

    /**
     * Sent with an empty body; the user is identified only by whatever the HTTP client adds
     * outside this interface.
     */
    @POST("api/user_center/index")
    Call<UserInfoBaseResponse> getUserInfoBasic();

    /**
     * SendFeedbackParam goes to the user_center path, while feedback on a single test uses
     * sendFeedBackForTest.
     */
    @POST("api/user_center/saveFeedback")
    Call<CommonResponse> sendFeedback(@Body SendFeedbackParam param);

    /**
     * A question-path feedback call with its own SendTestFeedbackParam, paired with the types from
     * getFeedbackTestTypes.
     */
    @POST("api/question/saveFeedbackQuestion")
    Call<CommonResponse> sendFeedBackForTest(@Body SendTestFeedbackParam param);

    /**
     * CheckVersionParam carries the data the server compares, and NewVersionResponse holds its
     * answer.
     */
    @POST("api/user_center/checkNewVersion")
    Call<NewVersionResponse> checkNewVersion(@Body CheckVersionParam param);

    /**
     * The body is UserInfo from the login package, so the same class both models the user and
     * serves as the update request.
     */
    @POST("api/user_center/userInfoSave")
    Call<CommonResponse> updateUserInfo(@Body UserInfo param);

    /**
     * Sent from the user path with no body; any local session data has to be cleared by the
     * caller.
     */
    @POST("api/user/logout")
    Call<CommonResponse> logout();

    @POST("api/user_center/getAboutUs")
    Call<AboutUsResponse> getAboutUsInfo();

    /**
     * ClearHistoryParam is the body here, and getSmsForClearHistory sends the matching SMS
     * request.
     */
    @POST("api/user_center/emptyQuestion")
    Call<CommonResponse> clearTestHistory(@Body ClearHistoryParam param);

    @POST("api/user_center/getFeedbackCategory")
    Call<FeedbackTypesResponse> getFeedbackTypes();

    /**
     * Both this call and getDashboardData report exercise data; this one takes no parameters.
     */
    @POST("api/user_center/userDataReport")
    Call<UserExerciseDataResponse> getUserExerciseData();

    @POST("api/user_center/getCommonProblem")
    Call<FaqListResponse> getFrequentlyAskedQuestions();

    /**
     * Category list for the wrong-answer book; the two calls below fetch its subjective and
     * objective entries.
     */
    @POST("api/user_center/wrongBook")
    Call<WrongTestCategoryListResponse> getWrongTestCategoryList(@Body GetWrongTestCategoryListParam param);

    /**
     * Shares GetWrongTestListParam and WrongTestListResponse with the objective variant below, so
     * only the path separates the two kinds.
     */
    @POST("api/user_center/wrongBookListBySubject")
    Call<WrongTestListResponse> getSubjectiveWrongTestList(@Body GetWrongTestListParam param);

    @POST("api/user_center/wrongBookListByObject")
    Call<WrongTestListResponse> getObjectiveWrongTestList(@Body GetWrongTestListParam param);

    /**
     * DashboardRequestParam picks the chart data returned.
     */
    @POST("api/user_center/userDataChart")
    Call<DashboardResponse> getDashboardData(@Body DashboardRequestParam param);

    /**
     * Returns top-level regions; getCityOrDistrict uses the same RegionListResponse for the next
     * level down.
     */
    @POST("api/user_center/getAreaList")
    Call<RegionListResponse> getProvinceOrCities();

    /**
     * GetCityOrDistrictParam names the parent region, and the reply has the same shape as the top
     * level, so one region picker can show every level.
     */
    @POST("api/user_center/getTownAreaList")
    Call<RegionListResponse> getCityOrDistrict(@Body GetCityOrDistrictParam param);

    /**
     * Stores the region chosen through the two lookups above.
     */
    @POST("api/user_center/saveArea")
    Call<CommonResponse> saveJoinTestCity(@Body SaveJoinTestCityParam param);

    /**
     * Returns only a count; getSystemMessages fetches the messages themselves.
     */
    @POST("api/user_center/userMessage")
    Call<MessageCountResponse> getMessageCount();

    /**
     * QueryMessageParam selects the page or kind of messages, and setMessageRead marks them read
     * by ID.
     */
    @POST("api/user_center/userMessageList")
    Call<SystemMessageResponse> getSystemMessages(@Body QueryMessageParam param);

    @POST("api/user_center/getMyQuestionAndAnswer")
    Call<MyQuestionAnswerResponse> getMyQuestionAnswers(@Body GetMyQuestionAnswerParam param);

    /**
     * Analyses an objective question by ID without a running exam, returning the same type as
     * checkObjectiveTestTips.
     */
    @POST("api/user_center/objectiveQuestionParsing")
    Call<ObjectiveAnalyseResponse> checkObjectiveTipsWithoutExam(@Body IDRequestParam param);

    /**
     * Subjective counterpart by question ID; autoAnalyze returns the same
     * SubjectiveAnaliseResponse from a different body.
     */
    @POST("api/user_center/subjectiveQuestionParsing")
    Call<SubjectiveAnaliseResponse> getSubjectiveAnalyseByQuestionID(@Body IDRequestParam param);

    /**
     * The path ends in createv2, and BindAuthCodeResponse carries the server's reply.
     */
    @POST("api/user_authentic/createv2")
    Call<BindAuthCodeResponse> bindAuthCode(@Body BindAuthCodeParam param);

    /**
     * GetSchoolListParam filters the schools; getTestBySchool then fetches tests for a school.
     */
    @POST("api/user_authentic/querySchool")
    Call<SchoolListResponse> getSchoolList(@Body GetSchoolListParam param);

    /**
     * Sent with no body, so the account is identified the same way as in getUserInfoBasic.
     */
    @POST("api/user/cancellationAccount")
    Call<CommonResponse> deleteAccount();

    /**
     * Marks a message read by its IDRequestParam.
     */
    @POST("api/user_center/userMessageChangeStatus")
    Call<CommonResponse> setMessageRead(@Body IDRequestParam param);

    /**
     * Sends the SMS used for clearTestHistory and takes no parameters.
     */
    @POST("api/user_center/sendByEmptyQuestion")
    Call<CommonResponse> getSmsForClearHistory();

    /**
     * Lists items added by addCollection, filtered by GetCollectionParam.
     */
    @POST("api/user_center/getUserCollection")
    Call<CollectionListResponse> getCollections(@Body GetCollectionParam param);




    //simulation
    @POST("api/exam_paper/getAppExamPaperByYear")
    Call<SimulationExamListResponse> getSimulationExamList(@Body GetPastYearExamParam param);


    //previous exam
    @POST("api/exam_paper/getSubjectiveExamPaperByCategory")
    Call<SubjectiveListResponse> getSubjectiveRealTest(@Body GetSubjectiveRealTestParam param);

    /**
     * Returns the same ObjectiveListResponse as the index and category lists.
     */
    @POST("api/exam_paper/getObjectiveExamPaperByCategory")
    Call<ObjectiveListResponse> getObjectiveRealTestList(@Body GetObjectiveRealTestListParam param);

    /**
     * GetPastYearExamParam is also the body of getSimulationExamList, so year filters work the
     * same for both lists.
     */
    @POST("api/exam_paper/getExamPaperByYear")
    Call<PastYearExamResponse> getPastYearExam(@Body GetPastYearExamParam param);

    /**
     * Starts a past-year objective test and decodes into the same ObjectiveTestResponse as the
     * regular start calls.
     */
    @POST("api/exam_paper/userStartExamPaperByObjectiveQuestion")
    Call<ObjectiveTestResponse> getPastYearObjectiveTest(@Body GetPastYearObjectiveParam param);

    /**
     * Returns SubjectiveTestFullItemResponse, the same type as getSubjectiveTestOfCategory.
     */
    @POST("api/exam_paper/userStartExamPaperBySubjectiveQuestion")
    Call<SubjectiveTestFullItemResponse> getPastYearSubjectiveTest(@Body IDRequestParam param);

    /**
     * GetSchoolTestParam selects the school whose papers are returned.
     */
    @POST("api/exam_paper/getAppExamPaperBySchool")
    Call<SchoolTestListResponse> getTestBySchool(@Body GetSchoolTestParam param);


    //questing_community
    @POST("api/question_community/putQuestion")
    Call<CommonResponse> askQuestion(@Body AskQuestionParam param);

    /**
     * Served from the question path though listed with community calls; it takes no body.
     */
    @POST("api/question/getUserInvitatCode")
    Call<InviteCodeResponse> getInviteCode();

    /**
     * GetCommunityListParam selects the subject; the subjects come from getCommunitySubjectList.
     */
    @POST("api/question_community/getQuestionCommunityList")
    Call<CommunityListResponse> getCommunityListBySubject(@Body GetCommunityListParam param);

    /**
     * Keyword search returns CommunitySearchResponse, not the list type used by subject browsing.
     */
    @POST("api/question_community/getQuestionCommunityListByKeyWord")
    Call<CommunitySearchResponse> searchCommunityQuestions(@Body KeywordParam param);

    /**
     * Sent to the getQuestionById path and decoded as PopularQuestionResponse.
     */
    @POST("api/question_community/getQuestionById")
    Call<PopularQuestionResponse> getPopularQuestions(@Body GetPopularQuestionParam param);

    /**
     * Detail of one community question; answers are added with submitAnswerForQuestion.
     */
    @POST("api/question_community/details")
    Call<QuestionDetailResponse> getQuestionDetail(@Body GetQuestionDetailParam param);

    /**
     * Replies only with a CommonResponse, so the detail must be fetched again to see the new
     * answer.
     */
    @POST("api/question_community/writeAnswer")
    Call<CommonResponse> submitAnswerForQuestion(@Body AnswerQuestionParam param);

    /**
     * LikeOrNotLikeParam carries the choice, and the reply type holds the server's result.
     */
    @POST("api/question_community/userSupportOrOpposition")
    Call<LikeNotLikeQuestionResponse> likeOrDislikeAnswer(@Body LikeOrNotLikeParam param);

    /**
     * Subject list used to fill GetCommunityListParam.
     */
    @POST("api/question_community/getSubject")
    Call<CommunitySubjectListResponse> getCommunitySubjectList();

    //drift_bottle
    @POST("api/drifting_bottle/getDriftingBottle")
    Call<DriftBottleResponse> pickOneBottle();

    /**
     * answerBottle and replyBottle send the same AnswerBottleParam to different reply paths; only
     * the method chosen decides which endpoint is hit.
     */
    @POST("api/drifting_bottle_reply/replyDriftingBottle")
    Call<CommonResponse> answerBottle(@Body AnswerBottleParam param);

    /**
     * Shares AnswerBottleParam with answerBottle but targets questionCloselyDriftingBottle.
     */
    @POST("api/drifting_bottle_reply/questionCloselyDriftingBottle")
    Call<CommonResponse> replyBottle(@Body AnswerBottleParam param);

    /**
     * Subjects for bottles, likely needed when building a NewBottleParam.
     */
    @POST("api/drifting_bottle/getSubject")
    Call<BottleSubjectListResponse> getBottleSubjects();

    /**
     * Returns a CommonResponse only; getThrownBottleList lists the result.
     */
    @POST("api/drifting_bottle/throwDriftingBottle")
    Call<CommonResponse> throwNewBottle(@Body NewBottleParam param);

    /**
     * BottleIDParam identifies the bottle, as in getBottleAnswers and getBottleDetail.
     */
    @POST("api/drifting_bottle/throwBackDriftingBottle")
    Call<CommonResponse> throwBackBottle(@Body BottleIDParam param);

    /**
     * Has no body and returns BottleListResponse, the same type as getMyDriftedBottleList, so one
     * list view can show either.
     */
    @POST("api/drifting_bottle/myDriftingBottleList")
    Call<BottleListResponse> getThrownBottleList();

    /**
     * Lists fished bottles with the same response type as the thrown list.
     */
    @POST("api/drifting_bottle/myFishedDriftingBottleList")
    Call<BottleListResponse> getMyDriftedBottleList();

    /**
     * Answers for the bottle named by BottleIDParam.
     */
    @POST("api/drifting_bottle_reply/driftingBottleQandAList")
    Call<BottleAnswerListResponse> getBottleAnswers(@Body BottleIDParam param);

    /**
     * Detail for the same BottleIDParam used to fetch answers.
     */
    @POST("api/drifting_bottle/driftingBottleDetail")
    Call<BottleDetailResponse> getBottleDetail(@Body BottleIDParam param);



    //question_exam
    @POST("api/user_exam/userCollection")
    Call<AddToCollectionResponse> addCollection(@Body AddCollectionRequestParam param);

    /**
     * No body; its result type is shared with the filtered call below.
     */
    @POST("api/user_exam/userExamRecordBySubject")
    Call<SubjectiveHistoryListResponse> getSubjectiveHistoryCategory();

    /**
     * SubjectiveCategoryRequestParam is also the body of getSubjectiveCategoryList.
     */
    @POST("api/user_exam/getExamRecordCategoryBySubject")
    Call<SubjectiveHistoryListResponse> getSubjectiveHistoryCategoryList(@Body SubjectiveCategoryRequestParam param);

    /**
     * TypeRequestParam selects the kind of history returned.
     */
    @POST("api/user_exam/userExamRecordByObject")
    Call<ObjectiveHistoryListResponse> getObjectiveHistoryCategory(@Body TypeRequestParam param);

    /**
     * ObjectiveCategoryParam narrows the history to one category, with the same response type as
     * the call above.
     */
    @POST("api/user_exam/userExamRecordCategoryByObject")
    Call<ObjectiveHistoryListResponse> getObjectiveHistoryList(@Body ObjectiveCategoryParam param);




    //subjective
    @POST("index/Hfive/getUserLastAnswer")
    Call<ResumeTestResponse> getAutoJumpData();

    /**
     * Like its pair above, this path starts with index rather than api, so it resolves to a
     * different branch of the base URL.
     */
    @POST("index/Hfive/closeUserLastAnswer")
    Call<CommonResponse> clearJumpData();

    /**
     * AnalyseSubjectiveParam produces the same SubjectiveAnaliseResponse as the lookup by question
     * ID.
     */
    @POST("api/question/subjectiveQuestionParsing")
    Call<SubjectiveAnaliseResponse> autoAnalyze(@Body AnalyseSubjectiveParam param);

    /**
     * Takes no body and returns the subjective subject list.
     */
    @POST("api/index/getSubjectiveSubject")
    Call<SubjectiveListResponse> getSubjectiveTestList();

    /**
     * Category list for a subject, using the same param type as the history category call.
     */
    @POST("api/question/getSubjectiveCategory")
    Call<SubjectiveCategoryResponse> getSubjectiveCategoryList(@Body SubjectiveCategoryRequestParam param);

    /**
     * SubjectiveDetailRequestParam selects one exam's question details.
     */
    @POST("api/question/getSubjectiveQuestionDetailsByExam")
    Call<SubjectiveTestDetailResponse> getSubjectiveDetail(@Body SubjectiveDetailRequestParam param);

    /**
     * Starts a subjective test for a category and returns the full item.
     */
    @POST("api/question/userStartExamBySubjectiveQuestion")
    Call<SubjectiveTestFullItemResponse> getSubjectiveTestOfCategory(@Body SubjectiveTestListRequestParam param);

    /**
     * Hand-in returns SubjectiveTestHandInResponse, while submitSubjectiveTest below only reports
     * a CommonResponse, as in the objective pair.
     */
    @POST("api/question/subjectiveQuestionSave")
    Call<SubjectiveTestHandInResponse> handInSubjectiveTest(@Body HandInSubjectiveTest param);

    /**
     * Commit counterpart to handInSubjectiveTest, taking its own SubmitSubjectiveTestParam.
     */
    @POST("api/question/subjectiveQuestionCommit")
    Call<CommonResponse> submitSubjectiveTest(@Body SubmitSubjectiveTestParam param);


}
