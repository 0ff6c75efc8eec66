/*
 * Chooses a validation time for a certificate. It starts from the current time, caps it at a given
 * limit, then moves it back to the earliest acceptable signature result timestamp and keeps that
 * result. Callers run updateValidationTime and then read both getters.
 */
package app.timestamp3;

import certificate.CertificateWrapper;

import com.brisarex.model.verify.SignatureResult;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ValidationTimeTracker {

	private final CertificateWrapper validationContext;
	private Date validationTime;
	/**
	 * Assigned only when a report's timestamp moves the time earlier; otherwise it keeps the value
	 * from a previous call, null at first.
	 */
	private SignatureResult result;

	public ValidationTimeTracker(CertificateWrapper validationContext) {
		this.validationContext = validationContext;
	}

	public Date getValidationTime() {
		return validationTime;
	}

	public SignatureResult getResult() {
		return result;
	}

	public void updateValidationTime(Date notAfter, List<ValidationReport> reports) {
		this.validationTime = Calendar.getInstance().getTime();

		// Example: now is 12:00 and notAfter is 09:00, so the time becomes 09:00. A best result at
		// 08:00 then moves it to 08:00; one at 10:00 leaves it at 09:00.
		if (notAfter != null && validationTime.after(notAfter)) {
			validationTime = notAfter;
		}

		SignatureResult bestValidationTimeResult = findBestResult(reports);
		if (bestValidationTimeResult != null && validationTime.after(bestValidationTimeResult.getTimestamp())) {
			validationTime = bestValidationTimeResult.getTimestamp();
			this.result = bestValidationTimeResult;
		}
	}

	/**
	 * Status order is the preference: any VALID result wins over the incomplete ones, even when an
	 * incomplete one is earlier.
	 */
	private SignatureResult findBestResult(List<ValidationReport> validationReports) {
		SignatureResult result = findResultWithStatus(validationReports, SignatureValidationStatus.VALID);

		if (result == null) {
			result = findResultWithStatus(validationReports, SignatureValidationStatus.INCOMPLETE_VALIDATION);
		}

		if (result == null) {
			result = findResultWithStatus(validationReports, SignatureValidationStatus.INCOMPLETE_AUTOMATIC_VALIDATION);
		}

		return result;
	}

	private SignatureResult findResultWithStatus(List<ValidationReport> validationReports, SignatureValidationStatus status) {
		SignatureResult result = null;

		if (validationReports == null) {
			return null;
		}

		Date minDate = null;
		for (ValidationReport report : validationReports) {
			if (report.getResultType() != ValidationReport.ResultType.PROCESS_OK) {
				continue;
			}
			if (((SignatureResult) report.getResults().get(0)).getValidationStatus() == status) {
				Date result1Date = ((SignatureResult) report.getResults().get(0)).getTimestamp();

				// Results timestamped outside the certificate's validity are skipped; a timestamp
				// exactly equal to either bound still counts.
				if (result1Date.before(validationContext.getNotBefore().getDate())
						|| result1Date.after(validationContext.getNotAfter().getDate())) {
					continue;
				}

				if (minDate == null) {
					result = (SignatureResult) report.getResults().get(0);
					minDate = ((SignatureResult) report.getResults().get(0)).getTimestamp();
				} else {
					// Earliest timestamp wins; on a tie the first report met is kept.
					if (minDate.after(((SignatureResult) report.getResults().get(0)).getTimestamp())) {
						result = (SignatureResult) report.getResults().get(0);
						minDate = ((SignatureResult) report.getResults().get(0)).getTimestamp();
					}
				}
			}
		}
		return result;
	}

}
