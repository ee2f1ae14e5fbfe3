/*
 * Gives resource ids stable Java names, grouped by type: strings, view ids, layouts, drawables,
 * colours, dimensions, booleans, menus and animations. R here is the R class of this same package,
 * which is why there is no import for it. Most groups are nested classes; IStrings, IId, ILayout
 * and IDrawable are interfaces whose fields are implicitly public, static and final. Removing or
 * renaming a resource makes its line here fail to compile.
 */
package com.dorvavo.magclonerreader;

/**
 * Resource ids under the names the core, reader and epub code use; each constant is the matching R
 * id, so it is final and can be used in a switch. Names that stand for one resource (ColorIds and
 * ColourIds, FINISH_ENTER and finishEnter, ...) point at the same id.
 */
public final class AppResources {

    /** Texts of the core, reader and epub screens and dialogs, and build settings. */
    public static final class StringIds {
        /**
         * A string id becomes text through Context.getString, or is passed where an int resource
         * is taken, as setSummary(int) and Toast.makeText do in SettingsFragment.
         */
        public static final int accessDeniedMessage = R.string.access_denied_message;
        /**
         * Names mostly follow the resource name in camel case, alert_title becoming alertTitle;
         * the entries noted below break that pattern.
         */
        public static final int alertTitle = R.string.alert_title;
        public static final int appName = R.string.app_name;
        public static final int bookmarkAddFailed = R.string.bookmark_add_failed;
        public static final int bookmarkPage = R.string.bookmark_page;
        public static final int buttonCancel = R.string.button_cancel;
        public static final int buttonDelete = R.string.button_delete;
        public static final int buttonNo = R.string.button_no;
        /**
         * buttonOk is the one button text whose resource is named just ok, without the button_
         * prefix of its neighbours.
         */
        public static final int buttonOk = R.string.ok;
        public static final int buttonOverwrite = R.string.button_overwrite;
        public static final int buttonYes = R.string.button_yes;
        public static final int cancelActionText = R.string.cancel_action_text;
        public static final int cancelMessage = R.string.cancel_message;
        public static final int cancelTitle = R.string.cancel_title;
        public static final int checkMessage = R.string.check_message;
        /**
         * clientTrackerId, flavorCode, store_id, subscriptionFlag, trackerAppId and trackerAppName
         * are string resources as well, read with getString like any other text.
         */
        public static final int clientTrackerId = R.string.client_tracker_id;
        public static final int confirmActionTitle = R.string.confirm_action_title;
        public static final int confirmMessage = R.string.confirm_message;
        public static final int confirmTitle = R.string.confirm_title;
        public static final int connectionErrorMessage = R.string.connection_error_message;
        public static final int defaultDialogMessage = R.string.default_dialog_message;
        public static final int defaultDialogTitle = R.string.default_dialog_title;
        public static final int detailsErrorMessage = R.string.details_error_message;
        public static final int downloadedNotificationText = R.string.downloaded_notification_text;
        public static final int downloadErrorMessage = R.string.download_error_message;
        public static final int downloadErrorTitle = R.string.download_error_title;
        public static final int enableMessage = R.string.enable_message;
        public static final int enableTitle = R.string.enable_title;
        public static final int epubDownloading = R.string.epub_downloading;
        public static final int epubLoading = R.string.epub_loading;
        public static final int errorNoticeMessage = R.string.error_notice_message;
        public static final int errorNoticeTitle = R.string.error_notice_title;
        public static final int errorTitle = R.string.error_title;
        public static final int flavorCode = R.string.flavor_code;
        public static final int genericErrorMessage = R.string.generic_error_message;
        public static final int loadingMessage = R.string.loading_message;
        public static final int localizedAlertMessage = R.string.localized_alert_message;
        public static final int localizedAlertTitle = R.string.localized_alert_title;
        public static final int magazineTitle = R.string.magazine_title;
        public static final int networkWarningMessage = R.string.network_warning_message;
        public static final int noResults = R.string.no_results;
        public static final int noticeMessage = R.string.notice_message;
        public static final int noticeTitle = R.string.notice_title;
        public static final int openMessage = R.string.open_message;
        public static final int openTitle = R.string.open_title;
        /**
         * pause_download, resume_download and store_id keep the resource's underscores instead of
         * camel case, so callers must use these exact spellings.
         */
        public static final int pause_download = R.string.pause_download;
        public static final int progressNotificationText = R.string.progress_notification_text;
        public static final int purchaseMessage = R.string.purchase_message;
        public static final int purchaseTitle = R.string.purchase_title;
        public static final int removeMessage = R.string.remove_message;
        public static final int requiredErrorMessage = R.string.required_error_message;
        public static final int restoreMessage = R.string.restore_message;
        public static final int restoreNegativeButton = R.string.restore_negative_button;
        public static final int restorePositiveButton = R.string.restore_positive_button;
        public static final int restoreTitle = R.string.restore_title;
        public static final int resume_download = R.string.resume_download;
        public static final int retryCancelMessage = R.string.retry_cancel_message;
        public static final int retryCancelTitle = R.string.retry_cancel_title;
        public static final int retryMessage = R.string.retry_message;
        public static final int retryTitle = R.string.retry_title;
        public static final int saveErrorMessage = R.string.save_error_message;
        public static final int searchHint = R.string.search_hint;
        /**
         * shareChooserTitle and IStrings.share_chooser_title both hold
         * R.string.share_chooser_title, so either name gives the same text.
         */
        public static final int shareChooserTitle = R.string.share_chooser_title;
        public static final int shareSubjectFormat = R.string.share_subject_format;
        public static final int signInErrorMessage = R.string.sign_in_error_message;
        public static final int signInErrorTitle = R.string.sign_in_error_title;
        public static final int storageErrorMessage = R.string.storage_error_message;
        public static final int store_id = R.string.store_id;
        public static final int subscribeMessage = R.string.subscribe_message;
        public static final int subscribeTitle = R.string.subscribe_title;
        public static final int subscriptionFlag = R.string.subscription_flag;
        public static final int switchMessage = R.string.switch_message;
        public static final int switchTitle = R.string.switch_title;
        public static final int toastFailureMessage = R.string.toast_failure_message;
        public static final int toastLimitMessage = R.string.toast_limit_message;
        public static final int toastOfflineMessage = R.string.toast_offline_message;
        public static final int toastRetryMessage = R.string.toast_retry_message;
        public static final int toastSavedMessage = R.string.toast_saved_message;
        public static final int trackerAppId = R.string.tracker_app_id;
        public static final int trackerAppName = R.string.tracker_app_name;
        public static final int updateMessage = R.string.update_message;
        public static final int updateTitle = R.string.update_title;
        public static final int warningMessage = R.string.warning_message;
        public static final int warningTitle = R.string.warning_title;
    }

    /** Texts of the issue start choice dialog and of sharing. */
    public interface IStrings {
        /**
         * The choice_ strings come in title and subtitle pairs for four options: custom, download,
         * epub and pdf; names here match the resource names exactly.
         */
        int choice_custom_subtitle = R.string.choice_custom_subtitle;
        int choice_custom_title = R.string.choice_custom_title;
        int choice_download_subtitle = R.string.choice_download_subtitle;
        int choice_download_title = R.string.choice_download_title;
        int choice_epub_subtitle = R.string.choice_epub_subtitle;
        int choice_epub_title = R.string.choice_epub_title;
        int choice_pdf_subtitle = R.string.choice_pdf_subtitle;
        int choice_pdf_title = R.string.choice_pdf_title;
        int custom_web_link = R.string.custom_web_link;
        int download_started = R.string.download_started;
        int share_campaign_name = R.string.share_campaign_name;
        int share_chooser_title = R.string.share_chooser_title;
        int share_text_amazon = R.string.share_text_amazon;
        int share_text_default = R.string.share_text_default;
        int share_text_intro = R.string.share_text_intro;
        int start_dialog_title = R.string.start_dialog_title;
    }

    /** View and menu item ids. */
    public static final class ViewIds {
        /**
         * One R.id value stands for an id name wherever it is declared, so each constant here
         * matches every view or menu item that uses that name.
         */
        public static final int actionOpenPage = R.id.actionOpenPage;
        public static final int actionTextSize = R.id.actionTextSize;
        public static final int articleImage = R.id.articleImage;
        public static final int articlePager = R.id.articlePager;
        public static final int articleSubtitle = R.id.articleSubtitle;
        public static final int articleTitle = R.id.articleTitle;
        public static final int bookmarksAddButton = R.id.bookmarksAddButton;
        public static final int bookmarksContainer = R.id.bookmarksContainer;
        public static final int bookmarksEmpty = R.id.bookmarksEmpty;
        public static final int bookmarksList = R.id.bookmarksList;
        public static final int collapsingToolbar = R.id.collapsingToolbar;
        public static final int contentsList = R.id.contentsList;
        /**
         * COVER_VIEW and, further down, PROGRESS_TEXT are the only upper-case names in this group;
         * the ids themselves are cover_view and progress_text.
         */
        public static final int COVER_VIEW = R.id.cover_view;
        public static final int filter_spinner = R.id.filter_spinner;
        public static final int imagePageIndicator = R.id.imagePageIndicator;
        public static final int imagePager = R.id.imagePager;
        public static final int imageViewHeader = R.id.imageViewHeader;
        public static final int issueHeaderCover = R.id.issueHeaderCover;
        public static final int issueHeaderTitle = R.id.issueHeaderTitle;
        public static final int layoutLoading = R.id.layoutLoading;
        public static final int menu_audio = R.id.menu_audio;
        public static final int menu_bookmarks = R.id.menu_bookmarks;
        public static final int menu_double_page = R.id.menu_double_page;
        public static final int menu_first_page = R.id.menu_first_page;
        public static final int menu_how_to = R.id.menu_how_to;
        public static final int menu_show_bottom_bar = R.id.menu_show_bottom_bar;
        public static final int menuSearch = R.id.menuSearch;
        public static final int menuShare = R.id.menuShare;
        public static final int menuShareArticle = R.id.menuShareArticle;
        public static final int nightModeItem = R.id.nightModeItem;
        public static final int noResultsLayout = R.id.noResultsLayout;
        public static final int noResultsMessage = R.id.noResultsMessage;
        public static final int PROGRESS_TEXT = R.id.progress_text;
        public static final int progressBarArticle = R.id.progressBarArticle;
        public static final int progressCircle = R.id.progressCircle;
        public static final int reader_audio_container = R.id.reader_audio_container;
        public static final int reader_bottom_bar = R.id.reader_bottom_bar;
        public static final int reader_controls = R.id.reader_controls;
        public static final int reader_page_indicator = R.id.reader_page_indicator;
        public static final int reader_progress = R.id.reader_progress;
        public static final int reader_seek_bar = R.id.reader_seek_bar;
        public static final int reader_thumbnails = R.id.reader_thumbnails;
        public static final int reader_view_pager = R.id.reader_view_pager;
        public static final int recyclerViewArticles = R.id.recyclerViewArticles;
        public static final int searchItem = R.id.searchItem;
        public static final int searchProgress = R.id.searchProgress;
        public static final int searchResultsList = R.id.searchResultsList;
        public static final int sectionTitle = R.id.sectionTitle;
        public static final int seekBarTextSize = R.id.seekBarTextSize;
        public static final int splitToolbar = R.id.splitToolbar;
        public static final int textSizeFallbackAnchor = R.id.textSizeFallbackAnchor;
        public static final int textSizeSeekBar = R.id.textSizeSeekBar;
        public static final int textViewLoadingStatus = R.id.textViewLoadingStatus;
        public static final int toolbar = R.id.toolbar;
        public static final int web_view = R.id.web_view;
        public static final int webViewArticle = R.id.webViewArticle;
        public static final int webViewSearch = R.id.webViewSearch;
    }

    /** Views of a start choice row. */
    public interface IId {
        /**
         * Three ids kept under the resource names unchanged; like the other interface fields they
         * are implicitly static and final.
         */
        int choice_image = R.id.choice_image;
        int choice_subtitle = R.id.choice_subtitle;
        int choice_title = R.id.choice_title;
    }

    /** Layouts of the core, reader and epub screens. */
    public static final class LayoutIds {
        /**
         * Names do not always follow the layout file: epubImages is activity_epub_images, search
         * is activity_search and CUSTOM_DOWNLOADING is popup_custom_downloading, while
         * activity_web_view keeps its file name as is.
         */
        public static final int activity_web_view = R.layout.activity_web_view;
        public static final int activityArticlePager = R.layout.activity_article_pager;
        public static final int activityEpubMain = R.layout.activity_epub_main;
        public static final int CUSTOM_DOWNLOADING = R.layout.popup_custom_downloading;
        public static final int dialogTextSize = R.layout.dialog_text_size;
        public static final int epubImages = R.layout.activity_epub_images;
        public static final int filter_spinner_dropdown_item = R.layout.filter_spinner_dropdown_item;
        public static final int filter_spinner_item = R.layout.filter_spinner_item;
        public static final int fragmentEpubArticle = R.layout.fragment_epub_article;
        public static final int popupTextSize = R.layout.popup_text_size;
        public static final int rowArticle = R.layout.row_article;
        public static final int rowIssueHeader = R.layout.row_issue_header;
        public static final int rowSectionTitle = R.layout.row_section_title;
        public static final int search = R.layout.activity_search;
    }

    /** Row layout of the issue start choice dialog. */
    public interface ILayout {
        /**
         * The only layout of this interface, named exactly as in R.layout.
         */
        int item_start_choice = R.layout.item_start_choice;
    }

    /** Placeholder, notification and download images. */
    public static final class DrawableIds {
        /**
         * Some names drop the file's ic_ prefix or reorder it: cancelActionIcon is
         * ic_action_cancel, download_pause is ic_download_pause and notificationIcon is
         * ic_notification.
         */
        public static final int cancelActionIcon = R.drawable.ic_action_cancel;
        public static final int download_pause = R.drawable.ic_download_pause;
        public static final int download_resume = R.drawable.ic_download_resume;
        public static final int image_placeholder = R.drawable.image_placeholder;
        public static final int notificationIcon = R.drawable.ic_notification;
    }

    /** Icons of the issue start choices. */
    public interface IDrawable {
        /**
         * These keep the ic_choice_ file names; the icons are custom, epub and read, while the
         * choice strings above name custom, download, epub and pdf.
         */
        int ic_choice_custom = R.drawable.ic_choice_custom;
        int ic_choice_epub = R.drawable.ic_choice_epub;
        int ic_choice_read = R.drawable.ic_choice_read;
    }

    /** Colours of the brand, notifications and night mode. */
    public static final class ColorIds {
        /**
         * headerTextNight and nightHeaderTextColour both hold R.color.night_header_text, so
         * changing that one resource changes both names.
         */
        public static final int articleText = R.color.article_text;
        public static final int headerTextNight = R.color.night_header_text;
        public static final int nightHeaderTextColour = R.color.night_header_text;
        public static final int nightToolbarColour = R.color.night_toolbar;
        public static final int notificationColor = R.color.notification_color;
        /**
         * The same id as ColourIds.primary; both hold R.color.app_brand_colour.
         */
        public static final int primary = R.color.app_brand_colour;
    }

    /** Toolbar colours. */
    public static final class ColourIds {
        public static final int primary = R.color.app_brand_colour;
        /**
         * toolbar_default has no counterpart in ColorIds, so it is reached only through this
         * class.
         */
        public static final int toolbar_default = R.color.toolbar_default;
    }

    /** Popup window sizes. */
    public static final class DimenIds {
        /**
         * These ints are resource ids, not sizes; the size in pixels comes from
         * Resources.getDimension or getDimensionPixelSize, scaled for the device.
         */
        public static final int popup_large_height = R.dimen.popup_large_height;
        public static final int popup_large_width = R.dimen.popup_large_width;
        public static final int popup_margin = R.dimen.popup_margin;
        public static final int popup_max_height = R.dimen.popup_max_height;
        public static final int popup_max_width = R.dimen.popup_max_width;
        /**
         * textSizePopupWidth is the only camel-case name in this group, for text_size_popup_width.
         */
        public static final int textSizePopupWidth = R.dimen.text_size_popup_width;
    }

    /** Build and device flags. */
    public static final class BoolIds {
        /**
         * Again ids and not values: Resources.getBoolean returns the flag, whose value comes from
         * the bool resource and can be set differently per resource qualifier.
         */
        public static final int amazon = R.bool.amazon;
        public static final int dualPane = R.bool.dual_pane;
        public static final int highDensity = R.bool.high_density;
        public static final int managedBuild = R.bool.managed_build;
        public static final int readerEnabled = R.bool.reader_enabled;
        public static final int tablet = R.bool.tablet;
        public static final int usesIssueGuids = R.bool.uses_issue_guids;
        public static final int customLinkBuild = R.bool.custom_link_build;
        public static final int proofingApp = R.bool.proofing_app;
    }

    /** Option menus. */
    public static final class MenuIds {
        /**
         * Menu resource ids, the kind MenuInflater.inflate takes; search is R.menu.epub_search, a
         * different resource from LayoutIds.search despite the shared name.
         */
        public static final int articleMain = R.menu.article_main;
        public static final int articleTools = R.menu.article_tools;
        public static final int epubMain = R.menu.epub_main;
        public static final int reader = R.menu.reader;
        public static final int search = R.menu.epub_search;
    }

    /** Animations of activity transitions and the reader controls. */
    public static final class AnimationConstants {
        /**
         * Most of these come in hide and show or enter and exit pairs; FADE_IN has no partner.
         */
        public static final int bottom_bar_hide = R.anim.bottom_bar_hide;
        public static final int bottom_bar_show = R.anim.bottom_bar_show;
        public static final int controls_hide = R.anim.controls_hide;
        public static final int controls_show = R.anim.controls_show;
        public static final int ENTER_CUSTOM = R.anim.enter_custom;
        public static final int EXIT_CUSTOM = R.anim.exit_custom;
        public static final int FADE_IN = R.anim.fade_in;
        /**
         * FINISH_ENTER and finishEnter hold the same id, as do FINISH_EXIT and finishExit, so
         * either spelling gives the same animation.
         */
        public static final int FINISH_ENTER = R.anim.finish_enter;
        public static final int FINISH_EXIT = R.anim.finish_exit;
        public static final int finishEnter = R.anim.finish_enter;
        public static final int finishExit = R.anim.finish_exit;
        public static final int hidePanel = R.anim.hide_panel;
        public static final int showPanel = R.anim.show_panel;
    }
}
