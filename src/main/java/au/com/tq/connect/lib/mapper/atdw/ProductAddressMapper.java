/*
 * Maps an ATDW address to a ProductAddress for the product id given at construction, returning
 * null for any address that is not PHYSICAL.
 */
package au.com.tq.connect.lib.mapper.atdw;

import au.com.tq.connect.atdw.entity.Address;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.lib.db.entity.ProductAddress;
import au.com.tq.connect.lib.mapper.EntityMapper;

/**
 * Creates a ProductAddress object from an ATDW Address object.
 */
public final class ProductAddressMapper implements EntityMapper<Address, ProductAddress> {
    /**
     * Every address mapped by this instance gets this product id.
     */
    private final String atdwId;

    public ProductAddressMapper(String atdwId){
        this.atdwId = atdwId;
    }

    @Override
    public ProductAddress call(Address address) {
        // don't handle non-physical addresses
        if(!"PHYSICAL".equals(address.attributeIdAddress)){
            return null;
        }

        ProductAddress mapped = new ProductAddress();
        mapped._id = null;
        mapped.atdwId = atdwId;
        // The three address lines are joined with newlines by Strings.concat into one field; _id
        // is left null.
        mapped.address = Strings.concat("\n", address.addressLine1, address.addressLine2, address.addressLine3);
        mapped.postalCode = address.addressPostalCode;
        mapped.suburb = address.suburbName;
        mapped.state = address.stateName;
        mapped.city = address.cityName;

        return mapped;
    }
}
