package au.com.tq.connect.lib.mapper.atdw;

import android.text.TextUtils;

import au.com.tq.connect.atdw.entity.Communication;
import au.com.tq.connect.lib.db.entity.ProductCommunication;
import au.com.tq.connect.lib.mapper.EntityMapper;

import java.util.Locale;

/**
 * Creates a ProductCommunication object from an ATDW communication object.
 */
public final class ProductCommunicationMapper implements EntityMapper<Communication, ProductCommunication> {
    private final String atdwId;

    public ProductCommunicationMapper(String atdwId){
        this.atdwId = atdwId;
    }

    /**
     * Maps phone, mobile, email and web codes, and returns null for any other code. A null
     * attributeIdCommunication throws in the switch.
     */
    @Override
    public ProductCommunication call(Communication communication) {
        ProductCommunication mapped;

        switch (communication.attributeIdCommunication) {
            case "CAPHENQUIR":
                mapped = ProductCommunication.createPhone(atdwId,
                        getFormattedPhoneNumber(communication.communicationIsdCode, communication.communicationAreaCode, communication.communicationDetail));
                break;
            // With an ISD code, the first character of the detail is dropped and the ISD code is
            // prefixed; without one, the detail is kept as it is. For
            // example, "61" and "0412345678" give "+61 412345678". The detail must not be empty.
            case "CAMBENQUIR":
                mapped = ProductCommunication.createMobile(atdwId,
                        TextUtils.isEmpty(communication.communicationIsdCode)
                                ? communication.communicationDetail
                                : String.format(Locale.US, "+%s %s", communication.communicationIsdCode, communication.communicationDetail.substring(1)));
                break;
            case "CAEMENQUIR":
                mapped = ProductCommunication.createEmail(atdwId, communication.communicationDetail);
                break;
            case "CAURENQUIR":
                mapped = ProductCommunication.createWeb(atdwId, communication.communicationDetail);
                break;
            default:
                mapped = null;
                break;
        }

        return mapped;
    }

    /**
     * Example: ISD "61", area "07" and detail "3333 4444" give area "7" and the 8-digit detail
     * "3333 4444", so the result is "61 7 3333 4444".
     */
    private String getFormattedPhoneNumber(String isdCode, String areaCode, String detail){
        if(isdCode == null){ isdCode = ""; }
        if(areaCode == null){ areaCode = ""; }
        else if(!TextUtils.isEmpty(isdCode)) {
            /* Having IsdCode makes it (+CODE) international, so the area code drops its zero. */
            areaCode = areaCode.replace("0", "");
        }

        detail = detail.replaceAll("\\s+", ""); // remove all whitespace

        // Details of any other length stay without spaces.
        switch(detail.length()){
            case 6: // XX XX XX
                detail = String.format("%s %s %s",
                        detail.substring(0, 2),
                        detail.substring(2, 4),
                        detail.substring(4, 6));
                break;

            case 8: // XXXX XXXX
                detail = String.format("%s %s",
                        detail.substring(0, 4),
                        detail.substring(4));
                break;

            case 10: // XXXX XXX XXX (mobile)
                detail = String.format("%s %s %s",
                        detail.substring(0, 4),
                        detail.substring(4, 7),
                        detail.substring(7, 10));
                break;
            default:
                break;
        }

        // An empty ISD or area code leaves leading or double spaces, which trim and the single
        // replace collapse.
        String formattedNumber = String.format("%s %s %s", isdCode, areaCode, detail)
                .trim()
                .replace("  ", " ");

        // A number starts with "04" only when there is no ISD code. It must hold at least 10
        // characters without spaces, or substring throws. For example, area "04" and detail
        // "12345678" become "0412 345 678".
        if(formattedNumber.startsWith("04")){
            // check again if this is a mobile # - remove whitespace and add it in one more time
            formattedNumber = formattedNumber.replaceAll("\\s+", "");

            formattedNumber = String.format("%s %s %s",
                    formattedNumber.substring(0, 4),
                    formattedNumber.substring(4, 7),
                    formattedNumber.substring(7, 10));
        }

        return formattedNumber;
    }
}
