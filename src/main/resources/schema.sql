CREATE TABLE IF NOT EXISTS mdt_fd_pull_data_log (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    channel_type VARCHAR(32),
    req_json TEXT,
    merchant_id BIGINT,
    bill_start_date DATE,
    bill_end_date DATE,
    error_msg VARCHAR(2000),
    create_by VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS mdt_fd_merchant_settle_rule (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    rule_name VARCHAR(128),
    settle_amount DECIMAL(18, 2),
    service_rate DECIMAL(10, 4),
    rule_status INT,
    end_date DATE,
    del BIGINT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS mdt_fd_merchant_settle_config (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    service_rate DECIMAL(10, 4),
    settle_period INT,
    discount_status INT,
    balance DECIMAL(18, 2) DEFAULT 0,
    del BIGINT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS mdt_fd_merchant_settle_channel (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    channel_service_code VARCHAR(32),
    settle_type INT,
    del BIGINT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS mdt_fd_third_bill_detail (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    channel_service_code VARCHAR(32),
    bill_id VARCHAR(64),
    third_settle_id VARCHAR(64),
    thirdplatform_code VARCHAR(64),
    receipt_bill_id BIGINT,
    order_code VARCHAR(64),
    bill_type INT,
    logistics_type INT,
    order_create_time DATETIME,
    business_date DATETIME,
    trade_desc VARCHAR(255),
    settle_status INT,
    data_type INT,
    merchant_settle_amount DECIMAL(18, 2),
    total_item_amount DECIMAL(18, 2),
    merchant_discount_amount DECIMAL(18, 2),
    platform_discount_amount DECIMAL(18, 2),
    freight_revenue DECIMAL(18, 2),
    packing_amount DECIMAL(18, 2),
    brokerage_amount DECIMAL(18, 2),
    prescription_amount DECIMAL(18, 2),
    medical_reimbursement_amount DECIMAL(18, 2),
    jd_pickup_amount DECIMAL(18, 2),
    cost_of_goods_amount DECIMAL(18, 2),
    received_amount DECIMAL(18, 2),
    income_amount DECIMAL(18, 2),
    other_amount DECIMAL(18, 2),
    goods_financial_adj_amount DECIMAL(18, 2),
    cost_financial_adj_amount DECIMAL(18, 2),
    note VARCHAR(255),
    create_by VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS mdt_fd_logistics_bill (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    platform INT,
    thirdplatform_code VARCHAR(64),
    thirdplatform_id VARCHAR(64),
    logistics_amount DECIMAL(18, 2),
    del BIGINT DEFAULT 0,
    create_by VARCHAR(64),
    update_by VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS mdt_fd_bank_receipt_bill (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    channel_type VARCHAR(32),
    bill_no VARCHAR(64),
    trade_time DATETIME,
    amount DECIMAL(18, 2),
    opposite_name VARCHAR(128),
    remark VARCHAR(255),
    create_by VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS mdt_fd_order_settle_bill (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    channel_service_code VARCHAR(32),
    business_date DATETIME,
    settle_time DATETIME,
    settle_period INT,
    settle_type INT,
    settle_status INT,
    pay_date DATETIME,
    advance_settle INT,
    settle_amount DECIMAL(18, 2),
    target_bill_date DATE,
    del BIGINT DEFAULT 0,
    create_by VARCHAR(64),
    update_by VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS mdt_fd_order_settle_detail (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    settle_id BIGINT,
    receipt_bill_id BIGINT,
    order_code VARCHAR(64),
    thirdplatform_code VARCHAR(64),
    merchant_id BIGINT,
    bill_type INT,
    channel_service_code VARCHAR(32),
    business_date DATETIME,
    order_create_time DATETIME,
    keep_accounts INT,
    advance_settle INT,
    settle_amount DECIMAL(18, 2),
    merchant_settle_amount DECIMAL(18, 2),
    total_item_amount DECIMAL(18, 2),
    merchant_discount_amount DECIMAL(18, 2),
    platform_discount_amount DECIMAL(18, 2),
    prescription_amount DECIMAL(18, 2),
    logistics_amount DECIMAL(18, 2),
    freight_revenue DECIMAL(18, 2),
    packing_amount DECIMAL(18, 2),
    brokerage_amount DECIMAL(18, 2),
    jd_pickup_amount DECIMAL(18, 2),
    cost_of_goods_amount DECIMAL(18, 2),
    operating_amount DECIMAL(18, 2),
    medical_reimbursement_amount DECIMAL(18, 2),
    received_amount DECIMAL(18, 2),
    income_amount DECIMAL(18, 2),
    other_amount DECIMAL(18, 2),
    goods_financial_adj_amount DECIMAL(18, 2),
    cost_financial_adj_amount DECIMAL(18, 2),
    note VARCHAR(255),
    del BIGINT DEFAULT 0,
    create_by VARCHAR(64),
    update_by VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS mdt_fd_order_settle_discount (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    settle_id BIGINT,
    merchant_id BIGINT,
    business_date DATE,
    monthly_sales_amount DECIMAL(18, 2),
    discount_name VARCHAR(128),
    operate_service_amount DECIMAL(18, 2),
    return_cash_amount DECIMAL(18, 2),
    discount_type INT,
    keep_accounts INT,
    note VARCHAR(255),
    del BIGINT DEFAULT 0,
    create_by VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS mdt_fd_merchant_balance_rec (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    change_type INT,
    amount DECIMAL(18, 2),
    note VARCHAR(255),
    trace_name VARCHAR(255),
    create_by VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS sys_config (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    config_key VARCHAR(128),
    config_value VARCHAR(255)
);
