/*
 * Receives the report that ReportUserFragment assembles, with arguments keyed by ReportUserArg.
 */
package de.velvetec.flirtwiese.UserInterface.ReportUser;

import java.util.HashMap;

public interface IReportUserFragmentCallback {
    void handleReportSendAction(ReportUserAction action, HashMap<ReportUserArg, Object> actionArgs);
}
