package form.report;

import form.BaseForm;

/**
 * Base of the report and booklet screens; everything they use comes from BaseForm.
 */
public class BaseReport extends BaseForm {
}
