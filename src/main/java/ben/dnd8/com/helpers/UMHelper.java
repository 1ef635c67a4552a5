/*
 * Holds named string constants, and each value is its constant's name in lowercase with the EV_
 * prefix dropped; for example, EV_START_TEST is "start_test".
 */
package ben.dnd8.com.helpers;

public class UMHelper {
	/**
	 * Code that uses these constants sees only the literal values, so renaming a constant leaves
	 * the strings alone, but editing a value changes the string everywhere it is used.
	 */
	public final static String EV_FEEDBACK = "feedback";
	public final static String EV_SHARE_APP = "share_app";
	public final static String EV_CHECK_REPORT = "check_report";
	public final static String EV_CHECK_HISTORY = "check_history";
	public final static String EV_QUIT_TEST = "quit_test";
	public final static String EV_HAND_IN_TEST = "hand_in_test";
	public final static String EV_CONTINUE_TEST = "continue_test";
	public final static String EV_SAVE_TEST = "save_test";
	public final static String EV_CLICK_MESSAGE = "click_message";
	public final static String EV_DELETE_NOTE = "delete_note";
	public final static String EV_ASK_QUESTION = "ask_question";
	public final static String EV_CHECK_TIPS = "check_tips";
	public final static String EV_CHECK_ALL_TIPS = "check_all_tips";
	public final static String EV_CHECK_WRONG_TIPS = "check_wrong_tips";
	public final static String EV_CHECK_WRONG_TEST = "check_wrong_test";
	public final static String EV_REMOVE_COLLECTION = "remove_collection";
	public final static String EV_ADD_NOTE_CATEGORY = "add_note_category";
	public final static String EV_ADD_NOTE = "add_note";
	public final static String EV_ADD_COLLECTION = "add_collection";
	public final static String EV_UPDATE_PROFILE = "update_profile";
	public final static String EV_CLICK_CATEGORY = "click_category";
	public final static String EV_EDIT_NOTE = "edit_note";
	public final static String EV_EXPORT_NOTE = "export_note";
	public final static String EV_START_TEST = "start_test";
	public final static String EV_SETUP_TEST = "setup_test";
	public final static String EV_SHARE_TEST = "share_test";
	public final static String EV_CLICK_SUBJECT = "click_subject";
	public final static String EV_CLICK_COLLECTION = "click_collection";
	public final static String EV_ANSWER_QUESTION = "answer_question";
	public final static String EV_CLICK_REAL_TEST = "click_real_test";
	public final static String EV_CLICK_SIMULATION_TEST = "click_simulation_test";
}
