package com.syrotra.android.ui.base.presenter

interface IBasePresenter
