package com.app.nobrokerhood.activities

class NotificationActivityForApproval : TitledActivity()
