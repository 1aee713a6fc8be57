package au.com.tq.connect.service.queensland.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ApiResponse {

    public static class ModelState {
        /**
         * The empty name maps the JSON key "" inside ModelState, where the validation messages
         * sit.
         */
        @SerializedName("")
        public List<String> errorMessages;
    }

    @SerializedName("Message")
    public String message;

    @SerializedName("ModelState")
    public ModelState modelState;

    @SerializedName("error")
    public String error;

    /**
     * Collects error messages from the various fields holding information from the web service relating to an error response.
     *
     * @return the error messages
     */
    public List<String> collateErrors() {

        // Errors come out in a fixed order: error, then model state messages, then message. The
        // list is empty, never null, when none is set.
        ArrayList<String> serviceErrors = new ArrayList<>();

        if (error != null) {             // Holds a general error indicator
            serviceErrors.add(error);
        }
        if (modelState != null && modelState.errorMessages != null && modelState.errorMessages.size() > 0) {      // Holds more errors when an invalid object submitted.
            serviceErrors.addAll(modelState.errorMessages);
        }
        if (message != null) {           // Holds a more general error piece of information
            serviceErrors.add(message);
        }
        return serviceErrors;
    }
}
