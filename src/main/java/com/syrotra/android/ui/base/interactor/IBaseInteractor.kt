package com.syrotra.android.ui.base.interactor

interface IBaseInteractor
