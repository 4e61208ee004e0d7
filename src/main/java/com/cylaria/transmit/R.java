package com.cylaria.transmit;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int action=0x7f020000;
        public static final int bg_color=0x7f020015;
        public static final int black=0x7f02000a;
        public static final int blue=0x7f02000e;
        public static final int brown=0x7f020014;
        public static final int f1=0x7f020001;
        public static final int f2=0x7f020002;
        public static final int f3=0x7f020003;
        public static final int f4=0x7f020004;
        public static final int gray=0x7f020016;
        public static final int gray01=0x7f020010;
        public static final int gray02=0x7f02000f;
        public static final int green=0x7f02000d;
        public static final int icon=0x7f020005;
        public static final int left_font=0x7f020012;
        public static final int main_background=0x7f020006;
        public static final int red=0x7f02000c;
        public static final int right_font=0x7f020013;
        public static final int row_background=0x7f020007;
        public static final int white=0x7f02000b;
        public static final int wifi_off=0x7f020008;
        public static final int wifi_on=0x7f020009;
        public static final int wiress_blue=0x7f020011;
    }
    public static final class id {
        public static final int main_browser=0x7f05000a;
        public static final int main_stateImg=0x7f050009;
        public static final int pro_gallery=0x7f05000e;
        public static final int widget33=0x7f050006;
        public static final int widget46=0x7f050000;
        public static final int widget51=0x7f050002;
        public static final int widget65=0x7f050003;
        public static final int widget66=0x7f050004;
        public static final int widget67=0x7f050005;
        public static final int widget68=0x7f050001;
        public static final int wifi_help=0x7f050008;
        public static final int wifi_ip=0x7f05000b;
        public static final int wifi_tb=0x7f05000d;
        public static final int wifi_tt=0x7f050007;
        public static final int wifi_tv=0x7f05000c;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int main=0x7f030001;
        public static final int pro=0x7f030002;
    }
    public static final class string {
        public static final int Taskbar_ipadd=0x7f040007;
        public static final int Taskbar_stop=0x7f040009;
        public static final int about_contact=0x7f040012;
        public static final int about_contactValue=0x7f040013;
        public static final int about_developer=0x7f040010;
        public static final int about_developerValue=0x7f040011;
        public static final int about_version=0x7f04000e;
        public static final int about_versionValue=0x7f04000f;
        public static final int app_name=0x7f040000;
        public static final int help=0x7f040004;
        public static final int main_actionOff=0x7f04000b;
        public static final int main_actionOn=0x7f04000a;
        public static final int main_more=0x7f04000c;
        public static final int main_wifiSate=0x7f040005;
        public static final int main_wifiSate_text=0x7f040006;
        public static final int pro_name=0x7f04000d;
        public static final int taskbar_startup=0x7f040008;
        public static final int text_about=0x7f040002;
        public static final int text_update=0x7f040003;
        public static final int title=0x7f040001;
    }
}
