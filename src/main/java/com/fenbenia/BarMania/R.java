package com.fenbenia.BarMania;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int cde_logo=0x7f020000;
        public static final int icon=0x7f0200d3;
    }
    public static final class id {
        public static final int editTextEnterName=0x7f050004;
        public static final int glLayout=0x7f050001;
        public static final int main=0x7f050000;
        public static final int progressBar=0x7f050006;
        public static final int relativeLayout=0x7f050005;
        public static final int tableLayoutSignature=0x7f050002;
        public static final int textViewEnterNamePrompt=0x7f050003;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int path_bgm=0x7f040002;
        public static final int path_image_definitions=0x7f040003;
        public static final int path_se=0x7f040001;
        public static final int preferences_name=0x7f040004;
        public static final int prompt_enter_name=0x7f040005;
        public static final int prompt_name=0x7f040006;
        public static final int prompt_quit=0x7f040007;
        public static final int prompt_quit_no=0x7f040009;
        public static final int prompt_quit_yes=0x7f040008;
    }
}
