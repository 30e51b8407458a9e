package com.velsalin.mining.game;

public final class R {
    public static final class anim {
        public static final int alpha_in=0x7f040000;
        public static final int alpha_out=0x7f040001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int button1=0x7f070002;
        public static final int textView1=0x7f070001;
        public static final int webView=0x7f070000;
        public static final int webView1=0x7f070003;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int lx_exchange_center=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
	    public static final int AppTheme=0x7f060001;
	    public static final int NoTitle=0x7f060002;
    }
}
