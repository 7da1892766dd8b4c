/*
 * Gives the last day of a month, with months numbered 1 to 12 and Gregorian leap years.
 */
package com.pelsavio.isux.gui.logs;

class MonthEndDate {

        static int[] month_end_date = new int[12];

        static {
        month_end_date[0] = 31;
        month_end_date[1] = 28;
        month_end_date[2] = 31;
        month_end_date[3] = 30;
        month_end_date[4] = 31;
        month_end_date[5] = 30;
        month_end_date[6] = 31;
        month_end_date[7] = 31;
        month_end_date[8] = 30;
        month_end_date[9] = 31;
        month_end_date[10] = 30;
        month_end_date[11] = 31;
    }

    /**
     * A month outside 1 to 12 throws ArrayIndexOutOfBoundsException. Year 1900 with month 2 gives
     * 28 because it divides by 100, while 2000 gives 29.
     */
    static int getMonthEndDate(int year, int month) {
        if ((month == 2) && (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))) {
            return 29;
        }
        return month_end_date[month - 1];
    }
}
