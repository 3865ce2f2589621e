package com.dorvobex.dateandcity;

public final class R {
	public static final class style {
		public static final int Default_dialog=2131296425;
	}
	public static final class string {
		public static final int app_name=2131165206;
		public static final int cancel=2131165209;
		public static final int city_title=2131165211;
		public static final int confirm=2131165215;
		public static final int date_title=2131165222;
		public static final int friday=2131165259;
		public static final int monday=2131165364;
		public static final int saturday=2131165406;
		public static final int sunday=2131165435;
		public static final int thursday=2131165439;
		public static final int time_title=2131165440;
		public static final int today=2131165442;
		public static final int tuesday=2131165443;
		public static final int wednesday=2131165487;
		public static final int default_city=2131165227;
		public static final int default_province=2131165228;
		public static final int hour=2131165311;
		public static final int minute=2131165363;
	}
	public static final class layout {
		public static final int dialog_city=2130968628;
		public static final int dialog_date=2130968629;
		public static final int dialog_date_and_time=2130968630;
		public static final int dialog_time=2130968631;
		public static final int item_birth_year=2130968636;
	}
	public static final class id {
		public static final int dialog_city_title=2131558754;
		public static final int dialog_date_title=2131558759;
		public static final int dialog_time_title=2131558771;
		public static final int tempValue=2131558789;
		public static final int dialog_city_cancel=2131558758;
		public static final int dialog_city_city=2131558756;
		public static final int dialog_city_confirm=2131558757;
		public static final int dialog_city_province=2131558755;
		public static final int dialog_date_and_time_cancel=2131558769;
		public static final int dialog_date_and_time_confirm=2131558770;
		public static final int dialog_date_and_time_date=2131558766;
		public static final int dialog_date_and_time_hour=2131558767;
		public static final int dialog_date_and_time_minute=2131558768;
		public static final int dialog_date_and_time_title=2131558765;
		public static final int dialog_date_cancel=2131558764;
		public static final int dialog_date_confirm=2131558763;
		public static final int dialog_date_day=2131558762;
		public static final int dialog_date_month=2131558761;
		public static final int dialog_date_year=2131558760;
		public static final int dialog_time_cancel=2131558775;
		public static final int dialog_time_confirm=2131558774;
		public static final int dialog_time_hour=2131558772;
		public static final int dialog_time_minute=2131558773;
	}
	public static final class drawable {
		public static final int bg_dialog_selector=2130837564;
		public static final int wheel_bg=2130837702;
		public static final int wheel_val=2130837703;
	}
}
