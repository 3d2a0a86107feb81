package com.pelvilin.mats.helper;

import java.util.Date;

/**
 * A Date of the moment it is made.
 */
public class Timestamp extends Date {
}
