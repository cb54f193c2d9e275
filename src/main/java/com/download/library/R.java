package com.download.library;

public final class R {

    private R() {}
    public static final class xml {
        private xml() {}
        public static final int download_files_public = 2132017154;
    }

    public static final class string {
        private string() {}
        public static final int download_click_open = 2131820999;
        public static final int download_coming_soon_download = 2131821000;
        public static final int download_current_downloaded_length = 2131821001;
        public static final int download_current_downloading_progress = 2131821002;
        public static final int download_download_fail = 2131821003;
        public static final int download_file_download = 2131821006;
        public static final int download_paused = 2131821009;
        public static final int download_tips = 2131821012;
        public static final int download_trickter = 2131821013;
    }
}
