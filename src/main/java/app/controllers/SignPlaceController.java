/*
 * Builds the sign-place model for its panel by copying the panel's viewModel into the controller's
 * current sign options model; loadModel, the model-loading hook, delegates to
 * createSignPlaceModel.
 */
package app.controllers;

import app.document2.Completion;
import com.brisarex.components.mvcpattern.MvcView;
import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.components.mvcpattern.PredicateController;
import com.brisarex.qsign.app.implementations.models.SignPlaceModel;
import com.brisarex.qsign.app.implementations.views.SignPlacePanel;
import com.brisarex.qsign.app.interfaces.models.SignOptionsModel;

/**
 * The Class SignPlaceController
 */
public class SignPlaceController extends PredicateController implements Completion {

    /**
     * creates model from view
     */
    protected SignPlaceModel createSignPlaceModel(SignPlacePanel view) {
        // copyTo writes the panel's viewModel into the current model cast to SignOptionsModel, and
        // its result is cast to SignPlaceModel; the panel is read from getView(), not from the
        // view argument.
        return (SignPlaceModel) SignPlaceModel.copyTo(((SignPlacePanel) getView()).viewModel, (SignOptionsModel) getModel());
    }

    /**
     * initialize model from view
     */
    @Override
    protected ObservableModel loadModel(MvcView view) {
        return createSignPlaceModel((SignPlacePanel) view);
    }
}
