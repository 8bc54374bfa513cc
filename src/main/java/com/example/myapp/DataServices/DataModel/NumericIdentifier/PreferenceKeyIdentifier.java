/*
 * Fixed set of preference keys, one enum constant per key, whose names and declaration order give
 * each key's name and ordinal.
 */
package com.example.myapp.DataServices.DataModel.NumericIdentifier;

public enum PreferenceKeyIdentifier {
   old, anal, blowjob, dessous, devot, dirty_talk, dominant, threesome, erotic_chats_emails, bondage, hardcore, teen,
   corsets, cuddle_sex, latex_paint_leather, massage, normal_sex, oral_sex, exchange_partner, playing_roles, sex_toys,
   sm_bdsm, strip, swinger_club, phone_sex, webcam, observing
}
