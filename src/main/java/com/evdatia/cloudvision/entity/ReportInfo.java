package com.evdatia.cloudvision.entity;

import java.io.Serializable;

/**
 * 线索上报信息。ReportActivity only declares a field of this type and never fills it, so the
 * class has no members yet.
 */
public class ReportInfo implements Serializable {
}
