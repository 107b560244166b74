-- Inventory database: run against an empty database, e.g.
--   mariadb -uroot inventory < src/main/resources/schema.sql
-- Quantities and money are DOUBLE (FLOAT where the entity holds a Float), never DECIMAL.
-- Table names are lower case: MariaDB table names are case sensitive.

CREATE TABLE user (
  UserCode VARCHAR(15) NOT NULL PRIMARY KEY,
  UserName VARCHAR(100)
) ENGINE=InnoDB;

CREATE TABLE site (
  SiteCode VARCHAR(20) NOT NULL PRIMARY KEY,
  SiteName VARCHAR(100)
) ENGINE=InnoDB;

CREATE TABLE brand (
  BrandCode VARCHAR(20) NOT NULL PRIMARY KEY,
  BrandName VARCHAR(100)
) ENGINE=InnoDB;

CREATE TABLE itemgroup (
  ItemGroupCode VARCHAR(20) NOT NULL PRIMARY KEY,
  ItemGroupDesc VARCHAR(100),
  Inventory INT NOT NULL
) ENGINE=InnoDB;

CREATE TABLE unitofmeasure (
  UnitOfMeasureCode VARCHAR(20) NOT NULL PRIMARY KEY,
  UnitOfMeasureDesc VARCHAR(100)
) ENGINE=InnoDB;

CREATE TABLE customer (
  CustomerCode VARCHAR(20) NOT NULL PRIMARY KEY,
  CustomerName VARCHAR(100)
) ENGINE=InnoDB;

CREATE TABLE supplier (
  SupplierCode VARCHAR(20) NOT NULL PRIMARY KEY,
  SupplierName VARCHAR(100)
) ENGINE=InnoDB;

-- Next number per document prefix (BaseForm.generateSeries).
CREATE TABLE series (
  Prefix VARCHAR(20) PRIMARY KEY,
  LastNumber INT NOT NULL
) ENGINE=InnoDB;

CREATE TABLE item (
  ItemCode VARCHAR(45) NOT NULL PRIMARY KEY,
  ItemDesc VARCHAR(100) NOT NULL,
  ItemSpecs VARCHAR(100),
  BrandCode VARCHAR(20),
  ItemGroupCode VARCHAR(20) NOT NULL,
  BuyUnit VARCHAR(20) NOT NULL,
  UseUnit VARCHAR(20) NOT NULL,
  Conversion FLOAT NOT NULL,
  SellingPrice DOUBLE,
  Cost DOUBLE,
  Minimum INT,
  Expiry TINYINT(1) DEFAULT 0,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL,
  CreatedDate DATETIME NOT NULL,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME
) ENGINE=InnoDB;

CREATE TABLE itemprice (
  ItemPriceID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ItemCode VARCHAR(45),
  Price DOUBLE,
  EffectivityDate DATE,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME
) ENGINE=InnoDB;

CREATE TABLE itemitem (
  ItemItemID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ItemCode VARCHAR(45)
) ENGINE=InnoDB;

CREATE TABLE customeritem (
  CustomerItemID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ItemCode VARCHAR(45)
) ENGINE=InnoDB;

CREATE TABLE purchasing (
  PurchasingID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ItemCode VARCHAR(45)
) ENGINE=InnoDB;

CREATE TABLE receivingsummary (
  ReceivingNo VARCHAR(20) NOT NULL PRIMARY KEY,
  ReceiptNo VARCHAR(45),
  SupplierCode VARCHAR(20),
  SiteCode VARCHAR(20),
  Status CHAR(1) NOT NULL,
  DeliveryDate DATE,
  ActualReceivedDate DATE,
  PreparedBy VARCHAR(15)
) ENGINE=InnoDB;

-- ReceivedQuantity is in the item's buy unit, IssuedQuantity in its use unit.
CREATE TABLE receiving (
  ReceivingID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ReceivingNo VARCHAR(20),
  ItemCode VARCHAR(45),
  CustomerCode VARCHAR(20),
  ReceivedQuantity DOUBLE,
  IssuedQuantity DOUBLE,
  Price DOUBLE DEFAULT 0,
  Amount DOUBLE DEFAULT 0,
  PaidAmount DOUBLE DEFAULT 0,
  ExpiryDate DATE,
  CurrentMileage DOUBLE
) ENGINE=InnoDB;

CREATE TABLE withdrawalsummary (
  WithdrawalNo VARCHAR(20) NOT NULL PRIMARY KEY,
  DocumentNo INT,
  DocumentType VARCHAR(20),
  CustomerCode VARCHAR(20),
  SiteCode VARCHAR(20),
  DeliveryDate DATE,
  Status CHAR(1) NOT NULL,
  PreparedBy VARCHAR(15)
) ENGINE=InnoDB;

CREATE TABLE salesorder (
  SalesOrderID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ReceivedQuantity DOUBLE
) ENGINE=InnoDB;

CREATE TABLE memo (
  MemoNo VARCHAR(20) NOT NULL PRIMARY KEY,
  MemoDate DATE,
  CustomerCode VARCHAR(20),
  SiteCode VARCHAR(20),
  PreparedBy VARCHAR(15)
) ENGINE=InnoDB;

-- ReceivingID and SalesOrderID stay NULL for lines not linked to a receiving or an order.
CREATE TABLE withdrawal (
  WithdrawalID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  WithdrawalNo VARCHAR(20) NOT NULL,
  Seq INT,
  ItemCode VARCHAR(45),
  ReceivingID INT NULL,
  SalesOrderID INT NULL,
  MemoNo VARCHAR(20),
  ReleasedQuantity DOUBLE NOT NULL,
  ReceivedQuantity DOUBLE,
  ReturnQuantity DOUBLE,
  ConvertedUnit TINYINT(1) DEFAULT 0,
  Conversion DOUBLE NOT NULL,
  VariancePercent FLOAT,
  Price DOUBLE NOT NULL,
  Percentage1 FLOAT,
  Percentage2 FLOAT,
  Percentage3 FLOAT,
  Percentage4 FLOAT,
  Percentage5 FLOAT,
  Amount DOUBLE NOT NULL,
  PaidAmount DOUBLE NOT NULL,
  Remarks VARCHAR(100),
  Memo VARCHAR(100),
  CreatedID VARCHAR(15) NOT NULL,
  CreatedDate DATETIME NOT NULL,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME
) ENGINE=InnoDB;

CREATE TABLE withdrawalreturn (
  ReturnNo VARCHAR(20) NOT NULL PRIMARY KEY,
  ReturnDate DATE,
  CustomerCode VARCHAR(20),
  SiteCode VARCHAR(20),
  Remarks VARCHAR(100),
  Status CHAR(1) NOT NULL,
  PreparedBy VARCHAR(15)
) ENGINE=InnoDB;

CREATE TABLE withdrawalreturndetail (
  WithdrawalReturnDetailID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ReturnNo VARCHAR(20),
  WithdrawalID INT,
  Quantity DOUBLE
) ENGINE=InnoDB;

CREATE TABLE booklet (
  BookletNo VARCHAR(20) NOT NULL PRIMARY KEY,
  DocumentType VARCHAR(20),
  FirstNum INT,
  LastNum INT,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME
) ENGINE=InnoDB;

-- WithdrawalNo (the withdrawal that used the number) is read by SQL only.
CREATE TABLE bookletdetail (
  BookletDetailID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  BookletNo VARCHAR(20),
  DocumentNo INT,
  WithdrawalNo VARCHAR(20) NULL,
  FOREIGN KEY (BookletNo) REFERENCES booklet (BookletNo) ON DELETE CASCADE
) ENGINE=InnoDB;

-- Seed data: ADMIN is the user to log in with.
INSERT INTO user (UserCode, UserName) VALUES ('ADMIN', 'Administrator');
INSERT INTO site (SiteCode, SiteName) VALUES ('MAIN', 'Main Warehouse'), ('BRANCH', 'Branch Store');
INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc) VALUES ('PC', 'Piece'), ('BOX', 'Box');
INSERT INTO brand (BrandCode, BrandName) VALUES ('GENERIC', 'Generic');
INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory) VALUES ('SUPPLIES', 'Supplies', 2);
