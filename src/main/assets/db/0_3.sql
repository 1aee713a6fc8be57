-- Schema version 3, for a fresh install. Tables and columns follow the entity classes that
-- ConnectDbOpenHelper registers with Cupboard (table = class name, column = field name).

CREATE TABLE Product (_id INTEGER PRIMARY KEY AUTOINCREMENT, atdwId TEXT, description TEXT, name TEXT, category TEXT,
  latitude REAL, longitude REAL, starRating REAL, startDate TEXT, endDate TEXT, pixelUrl TEXT);
CREATE INDEX Product_atdwId ON Product (atdwId);

CREATE TABLE ProductLink (_id INTEGER PRIMARY KEY AUTOINCREMENT, atdwId TEXT, url TEXT, type INTEGER);
CREATE INDEX ProductLink_atdwId ON ProductLink (atdwId);

CREATE TABLE ProductInternetPoint (_id INTEGER PRIMARY KEY AUTOINCREMENT, atdwId TEXT, name TEXT, latitude REAL,
  longitude REAL, type TEXT);
CREATE INDEX ProductInternetPoint_atdwId ON ProductInternetPoint (atdwId);

CREATE TABLE ProductMedia (_id INTEGER PRIMARY KEY AUTOINCREMENT, atdwId TEXT, journeySectionServiceId TEXT,
  type INTEGER, videoUrl TEXT, altText TEXT, imageUrl TEXT, imageLargeUrl TEXT);
CREATE INDEX ProductMedia_atdwId ON ProductMedia (atdwId);
CREATE INDEX ProductMedia_journeySectionServiceId ON ProductMedia (journeySectionServiceId);

CREATE TABLE ProductAddress (_id INTEGER PRIMARY KEY AUTOINCREMENT, atdwId TEXT, address TEXT, addressLine2 TEXT,
  suburb TEXT, city TEXT, postalCode TEXT, state TEXT);
CREATE INDEX ProductAddress_atdwId ON ProductAddress (atdwId);

CREATE TABLE ProductCommunication (_id INTEGER PRIMARY KEY AUTOINCREMENT, atdwId TEXT, type INTEGER, value TEXT);
CREATE INDEX ProductCommunication_atdwId ON ProductCommunication (atdwId);

CREATE TABLE ProductRegion (_id INTEGER PRIMARY KEY AUTOINCREMENT, atdwId TEXT, atdwRegionName TEXT);
CREATE INDEX ProductRegion_atdwId ON ProductRegion (atdwId);
CREATE INDEX ProductRegion_atdwRegionName ON ProductRegion (atdwRegionName);

CREATE TABLE ProductClassification (_id INTEGER PRIMARY KEY AUTOINCREMENT, atdwId TEXT, typeId TEXT, description TEXT);
CREATE INDEX ProductClassification_atdwId ON ProductClassification (atdwId);

CREATE TABLE ProductMetadata (_id INTEGER PRIMARY KEY AUTOINCREMENT, atdwId TEXT, isBookmarked INTEGER,
  isBookmarkSynced INTEGER, bookmarkLastEdited TEXT, notificationShown TEXT, hasExtendedData INTEGER);
CREATE INDEX ProductMetadata_atdwId ON ProductMetadata (atdwId);

CREATE TABLE ProductTip (_id INTEGER PRIMARY KEY AUTOINCREMENT, byProductAtdwId TEXT, forProductAtdwId TEXT, text TEXT,
  sortIndex INTEGER);
CREATE INDEX ProductTip_byProductAtdwId ON ProductTip (byProductAtdwId);
CREATE INDEX ProductTip_forProductAtdwId ON ProductTip (forProductAtdwId);

CREATE TABLE Journey (_id INTEGER PRIMARY KEY AUTOINCREMENT, atdwId TEXT, duration TEXT, distance TEXT,
  tripTypeClassifications TEXT, routeTypeAttributes TEXT, activityAttributes TEXT, activityAttributeStrings TEXT);
CREATE INDEX Journey_atdwId ON Journey (atdwId);

CREATE TABLE JourneySection (_id INTEGER PRIMARY KEY AUTOINCREMENT, atdwId TEXT, serviceId TEXT, name TEXT,
  description TEXT, journeyRoute TEXT, sequenceNumber INTEGER, duration TEXT, distance TEXT, routeTypeAttributes TEXT,
  routeTypeDescription TEXT, tripTypeClassifications TEXT, tripTypeDescription TEXT, suggestedStopNames TEXT);
CREATE INDEX JourneySection_atdwId ON JourneySection (atdwId);
CREATE INDEX JourneySection_serviceId ON JourneySection (serviceId);

CREATE TABLE PrecinctMetadata (_id INTEGER PRIMARY KEY AUTOINCREMENT, atdwId TEXT, notificationShown TEXT);

CREATE TABLE BeaconMetadata (_id INTEGER PRIMARY KEY AUTOINCREMENT, beaconId TEXT, notificationShown TEXT);

CREATE TABLE RegionMetadata (_id INTEGER PRIMARY KEY AUTOINCREMENT, atdwRegionName TEXT, productsLastUpdated INTEGER,
  journeyProductsLastUpdated INTEGER, notificationMetadata TEXT);

CREATE TABLE RegisteredGeofence (_id INTEGER PRIMARY KEY AUTOINCREMENT, requestId TEXT, latitude REAL, longitude REAL,
  radius REAL, settings TEXT, transitions INTEGER);
