/*
 * Single callback that hands a chosen Date to whoever implements it.
 */
package com.lorronia.rentongo.interfaces;

import java.util.Date;

public interface CalendarListener {
     void onDateSelected(Date date);
}
