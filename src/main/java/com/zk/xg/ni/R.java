package com.zk.xg.ni;

public final class R {

    public static final class id {
        public static final int ad_test = 2131165210;
        public static final int agreement_all_check = 2131165212;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_zktest = 2131296284;

        private layout() {
        }
    }

    public static final class string {
        public static final int ZK_9game_adId = 2131492864;
        public static final int ZK_9game_ad_appId = 2131492865;
        public static final int app_name = 2131492905;

        private string() {
        }
    }

    public static final class xml {
        public static final int gdt_file_path = 2131689472;
        public static final int pangle_file_paths = 2131689474;

        private xml() {
        }
    }

    private R() {
    }
}
