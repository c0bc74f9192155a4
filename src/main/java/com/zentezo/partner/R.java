package com.zentezo.partner;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {
    }

    public static final class array {
        public static int com_google_android_gms_fonts_certs = 0x7f030000;
        public static int com_google_android_gms_fonts_certs_dev = 0x7f030001;
        public static int com_google_android_gms_fonts_certs_prod = 0x7f030002;
        public static int preloaded_fonts = 0x7f030003;

        private array() {
        }
    }

    public static final class color {
        public static int colorAccent = 0x7f06002f;
        public static int colorBlue = 0x7f060030;
        public static int colorDark = 0x7f060031;
        public static int colorFont = 0x7f060032;
        public static int colorGreen = 0x7f060033;
        public static int colorGrey = 0x7f060034;
        public static int colorLightDark = 0x7f060035;
        public static int colorOrange = 0x7f060036;
        public static int colorPrimary = 0x7f060037;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 0x7f070051;
        public static int activity_vertical_margin = 0x7f070052;
        public static int fab_margin = 0x7f070092;
        public static int nav_header_height = 0x7f07030f;
        public static int nav_header_vertical_spacing = 0x7f070310;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int aspire_auto = 0x7f080078;
        public static int aspire_logo = 0x7f080079;
        public static int gradient_red_background = 0x7f08009e;
        public static int ic_add_a_photo_black_24dp = 0x7f08009f;
        public static int ic_beenhere_black_24dp = 0x7f0800a1;
        public static int ic_build_white_24dp = 0x7f0800a2;
        public static int ic_directions_car_white_24dp = 0x7f0800ab;
        public static int ic_forward_black_24dp = 0x7f0800ac;
        public static int ic_home_black_24dp = 0x7f0800ad;
        public static int ic_launcher_background = 0x7f0800af;
        public static int ic_launcher_foreground = 0x7f0800b0;
        public static int ic_menu_camera = 0x7f0800b4;
        public static int ic_menu_gallery = 0x7f0800b5;
        public static int ic_menu_manage = 0x7f0800b6;
        public static int ic_menu_send = 0x7f0800b7;
        public static int ic_menu_share = 0x7f0800b8;
        public static int ic_menu_slideshow = 0x7f0800b9;
        public static int ic_more_vert_black_24dp = 0x7f0800ba;
        public static int ic_my_location_black_24dp = 0x7f0800bf;
        public static int ic_navigation_black_24dp = 0x7f0800c0;
        public static int ic_person_black_24dp = 0x7f0800c1;
        public static int jobhistory_icon2 = 0x7f0800c4;
        public static int m1 = 0x7f0800c5;
        public static int m2 = 0x7f0800c6;
        public static int m3 = 0x7f0800c7;
        public static int my_btn_toggle = 0x7f080102;
        public static int my_btn_toggle_font = 0x7f080103;
        public static int my_btn_toggle_green = 0x7f080104;
        public static int round_corner = 0x7f080113;
        public static int side_nav_bar = 0x7f080114;
        public static int technician_icon = 0x7f080115;

        private drawable() {
        }
    }

    public static final class font {
        public static int prompt_light = 0x7f090000;

        private font() {
        }
    }

    public static final class id {
        public static int TextviewDriverName = 0x7f0a000e;
        public static int TextviewLicense = 0x7f0a000f;
        public static int btnSelectphoto = 0x7f0a005d;
        public static int btnSelectphoto2 = 0x7f0a005e;
        public static int button = 0x7f0a005f;
        public static int button1 = 0x7f0a0060;
        public static int buttonAcceptJob = 0x7f0a0061;
        public static int buttonAddPhoto = 0x7f0a0062;
        public static int buttonArriveDestination = 0x7f0a0063;
        public static int buttonBack = 0x7f0a0064;
        public static int buttonFinish = 0x7f0a0065;
        public static int buttonNavigate = 0x7f0a0066;
        public static int buttonNotAcceptJob = 0x7f0a0067;
        public static int buttonSnap = 0x7f0a0069;
        public static int buttonTakeJob = 0x7f0a006a;
        public static int checkboxSelectVehicle = 0x7f0a0075;
        public static int content_frame = 0x7f0a0083;
        public static int drawer_layout = 0x7f0a00a5;
        public static int driverName = 0x7f0a00a6;
        public static int email = 0x7f0a00af;
        public static int email_login_form = 0x7f0a00b0;
        public static int email_sign_in_button = 0x7f0a00b1;
        public static int galleryGridView = 0x7f0a00cc;
        public static int group1 = 0x7f0a00d3;
        public static int group2 = 0x7f0a00d4;
        public static int imageButton = 0x7f0a00e5;
        public static int imageButton2 = 0x7f0a00e6;
        public static int imageView1 = 0x7f0a00e7;
        public static int imageView2 = 0x7f0a00e8;
        public static int imageView3 = 0x7f0a00e9;
        public static int inactiveBtn = 0x7f0a00ea;
        public static int jobPhoto = 0x7f0a00f1;
        public static int listHistory = 0x7f0a00fd;
        public static int listQueue = 0x7f0a00ff;
        public static int listVehicle = 0x7f0a0100;
        public static int login_form = 0x7f0a0102;
        public static int login_progress = 0x7f0a0103;
        public static int map = 0x7f0a0105;
        public static int map_action_bar = 0x7f0a0106;
        public static int mobile = 0x7f0a0123;
        public static int nav_job_history_layout = 0x7f0a0143;
        public static int nav_logout = 0x7f0a0144;
        public static int nav_switch_mode_layout = 0x7f0a0145;
        public static int nav_view = 0x7f0a0146;
        public static int otpInput = 0x7f0a0165;
        public static int otpRequestButton = 0x7f0a0166;
        public static int password = 0x7f0a016f;
        public static int readyBtn = 0x7f0a017d;
        public static int recent_job = 0x7f0a017e;
        public static int select_history_list = 0x7f0a019e;
        public static int select_queue_list = 0x7f0a019f;
        public static int select_vehicle_list = 0x7f0a01a0;
        public static int submitOtp = 0x7f0a01c3;
        public static int text1 = 0x7f0a01d5;
        public static int text2 = 0x7f0a01d6;
        public static int textView = 0x7f0a01dc;
        public static int textView2 = 0x7f0a01dd;
        public static int textView3 = 0x7f0a01de;
        public static int textView5 = 0x7f0a01df;
        public static int textView7 = 0x7f0a01e0;
        public static int textView9 = 0x7f0a01e1;
        public static int textViewCon = 0x7f0a01e2;
        public static int textViewDistance = 0x7f0a01e3;
        public static int textViewHistoryAmount = 0x7f0a01e4;
        public static int textViewHistoryJobDate = 0x7f0a01e5;
        public static int textViewHistoryJobID = 0x7f0a01e6;
        public static int textViewHistoryStatus = 0x7f0a01e7;
        public static int textViewLabelOtp = 0x7f0a01e8;
        public static int textViewLicense = 0x7f0a01e9;
        public static int textViewLocNote = 0x7f0a01ea;
        public static int textViewQueueJobID = 0x7f0a01eb;
        public static int textViewQueueTime = 0x7f0a01ec;
        public static int textViewService = 0x7f0a01ed;
        public static int textViewServiceType = 0x7f0a01ee;
        public static int textViewVehicleStatus = 0x7f0a01ef;
        public static int textviewNojob = 0x7f0a01f9;
        public static int toolbar = 0x7f0a01ff;
        public static int txt_services = 0x7f0a020e;
        public static int txtviewQDCoord = 0x7f0a020f;
        public static int txtviewQDCusTel = 0x7f0a0210;
        public static int txtviewQDTypeJob = 0x7f0a0211;
        public static int wrapDriverName = 0x7f0a0223;
        public static int wrapDriverService = 0x7f0a0224;
        public static int wrapMobile = 0x7f0a0225;
        public static int wrap_job_detail = 0x7f0a0227;
        public static int wrap_status_button = 0x7f0a0228;
        public static int wrapperOtpFrm = 0x7f0a0229;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_job_history_detail = 0x7f0d001c;
        public static int activity_login = 0x7f0d001d;
        public static int activity_main = 0x7f0d001e;
        public static int activity_maps = 0x7f0d001f;
        public static int activity_otp = 0x7f0d0020;
        public static int activity_photo = 0x7f0d0021;
        public static int activity_queue = 0x7f0d0022;
        public static int activity_queue_detail = 0x7f0d0023;
        public static int activity_summary_job = 0x7f0d0024;
        public static int activity_vehicles = 0x7f0d0025;
        public static int app_bar_custom = 0x7f0d0026;
        public static int app_bar_main = 0x7f0d0027;
        public static int content_main = 0x7f0d0028;
        public static int custom_actionbar = 0x7f0d0029;
        public static int custom_list_layout = 0x7f0d002b;
        public static int dialog_customer_info = 0x7f0d003b;
        public static int history_list_layout = 0x7f0d003c;
        public static int job_history_layout = 0x7f0d003f;
        public static int map_action_accept_job = 0x7f0d0045;
        public static int map_action_on_caller = 0x7f0d0046;
        public static int map_action_on_finish = 0x7f0d0047;
        public static int map_action_on_job = 0x7f0d0048;
        public static int nav_header_main = 0x7f0d0077;
        public static int photo_row = 0x7f0d0087;
        public static int queue_list_layout = 0x7f0d0088;
        public static int switch_mode_layout = 0x7f0d008d;

        private layout() {
        }
    }

    public static final class menu {
        public static int activity_main_drawer = 0x7f0f0000;
        public static int main = 0x7f0f0001;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_aspire_auto = 0x7f100000;
        public static int ic_launcher = 0x7f100001;
        public static int ic_launcher_round = 0x7f100002;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int roadside_sound = 0x7f120000;

        private raw() {
        }
    }

    public static final class string {
        public static int action_not_take_job2 = 0x7f13001b;
        public static int action_settings = 0x7f13001c;
        public static int action_sign_in = 0x7f13001d;
        public static int action_sign_in_short = 0x7f13001e;
        public static int action_take_job = 0x7f13001f;
        public static int action_take_job2 = 0x7f130020;
        public static int add_photo = 0x7f130021;
        public static int api_url = 0x7f130023;
        public static int app_name = 0x7f130024;
        public static int arriveDestination = 0x7f130026;
        public static int ask_for_register = 0x7f130027;
        public static int back_to_main_screen = 0x7f130028;
        public static int camera = 0x7f130036;
        public static int cancel = 0x7f130037;
        public static int cancellation_time = 0x7f130038;
        public static int cannot_load_list_vehicle = 0x7f130039;
        public static int closing = 0x7f13003e;
        public static int closing_time = 0x7f13003f;
        public static int confirm = 0x7f130052;
        public static int confirm_finish_job = 0x7f130053;
        public static int confirm_finish_job_title = 0x7f130054;
        public static int contact_number = 0x7f130055;
        public static int current_version = 0x7f130056;
        public static int currently_working = 0x7f130057;
        public static int customer_information = 0x7f130058;
        public static int customer_name = 0x7f130059;
        public static int customer_pay = 0x7f13005a;
        public static int distance = 0x7f13005b;
        public static int error_field_required = 0x7f13005d;
        public static int error_incorrect_password = 0x7f13005f;
        public static int error_invalid_email = 0x7f130060;
        public static int error_invalid_password = 0x7f130061;
        public static int example_driver = 0x7f130062;
        public static int example_license = 0x7f130063;
        public static int finish_job = 0x7f130067;
        public static int google_maps_key = 0x7f130068;
        public static int history_paid = 0x7f13006a;
        public static int history_waiting = 0x7f13006b;
        public static int host_url = 0x7f13006c;
        public static int incident_location = 0x7f13006e;
        public static int input_customer_mileage = 0x7f13006f;
        public static int insert_otp = 0x7f130070;
        public static int job_coming = 0x7f130072;
        public static int job_number = 0x7f130073;
        public static int job_status = 0x7f130074;
        public static int loading = 0x7f130075;
        public static int menu_driver_job = 0x7f13009c;
        public static int menu_driver_job_status = 0x7f13009d;
        public static int menu_history = 0x7f13009e;
        public static int menu_logout = 0x7f13009f;
        public static int nav_header_desc = 0x7f1300de;
        public static int nav_header_subtitle = 0x7f1300df;
        public static int nav_header_title = 0x7f1300e0;
        public static int navigate = 0x7f1300e1;
        public static int navigation_drawer_close = 0x7f1300e2;
        public static int navigation_drawer_open = 0x7f1300e3;
        public static int nextDestination = 0x7f1300e4;
        public static int no_payment_due = 0x7f1300e5;
        public static int no_payment_required = 0x7f1300e6;
        public static int not_accept_work = 0x7f1300e7;
        public static int note = 0x7f1300e8;
        public static int on_going = 0x7f1300e9;
        public static int other_value = 0x7f1300ea;
        public static int otp_incorrect = 0x7f1300eb;
        public static int otp_request = 0x7f1300ec;
        public static int otp_title = 0x7f1300ed;
        public static int payment_date = 0x7f1300f3;
        public static int payment_status = 0x7f1300f4;
        public static int permission_rationale = 0x7f1300f5;
        public static int phone_call = 0x7f1300f6;
        public static int photo = 0x7f1300f7;
        public static int please_wait = 0x7f1300f8;
        public static int point_location = 0x7f1300f9;
        public static int prompt_driver_name = 0x7f1300fa;
        public static int prompt_email = 0x7f1300fb;
        public static int prompt_mobile = 0x7f1300fc;
        public static int prompt_password = 0x7f1300fd;
        public static int queue_job = 0x7f1300fe;
        public static int queue_job_customer_name = 0x7f1300ff;
        public static int queue_job_customer_position = 0x7f130100;
        public static int queue_job_customer_tel = 0x7f130101;
        public static int queue_job_detail = 0x7f130102;
        public static int queue_job_type_job = 0x7f130103;
        public static int ready_to_work = 0x7f130104;
        public static int recent_job = 0x7f130105;
        public static int select_vehicle = 0x7f13010a;
        public static int service_date = 0x7f13010b;
        public static int service_type = 0x7f13010c;
        public static int snap_job = 0x7f13010f;
        public static int summary_title = 0x7f130111;
        public static int summary_total_distance = 0x7f130112;
        public static int summary_total_duration = 0x7f130113;
        public static int tap_to_view_details = 0x7f130114;
        public static int temrs_of_service = 0x7f130115;
        public static int textviewNojob = 0x7f130116;
        public static int title_activity_login = 0x7f130117;
        public static int title_activity_main = 0x7f130118;
        public static int title_activity_maps = 0x7f130119;
        public static int total_fee = 0x7f13011a;
        public static int turn_off = 0x7f13011b;
        public static int txt_finish_job_description = 0x7f13011c;
        public static int txt_start_journey_description = 0x7f13011d;
        public static int vehicle_available = 0x7f13011e;
        public static int vehicle_in_used = 0x7f13011f;
        public static int what_aspire_pay = 0x7f130120;
        public static int when_requesting_service = 0x7f130121;
        public static int work_history = 0x7f130122;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f14000b;
        public static int AppThemeNoActionBar = 0x7f14000f;
        public static int AppTheme_AppBarOverlay = 0x7f14000c;
        public static int AppTheme_NoActionBar = 0x7f14000d;
        public static int AppTheme_PopupOverlay = 0x7f14000e;
        public static int ButtonCustom = 0x7f140124;
        public static int ContainerAspire = 0x7f140128;
        public static int CustomTextAppearance = 0x7f140129;
        public static int EditTextHint = 0x7f14012a;
        public static int JobStatusBtn = 0x7f14012b;
        public static int MyTextInputLayout = 0x7f140140;
        public static int ServiceLabel = 0x7f140160;
        public static int StatusActiveBtn = 0x7f14019f;
        public static int StatusInactiveBtn = 0x7f1401a0;
        public static int StatusStandbyBtn = 0x7f1401a1;
        public static int Theme_YourTheme = 0x7f140288;
        public static int TitleBarTextAppearance = 0x7f1402fb;
        public static int jobStatusLabel = 0x7f14047c;
        public static int jobStatusValue = 0x7f14047d;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 0x7f160000;

        private xml() {
        }
    }
}
