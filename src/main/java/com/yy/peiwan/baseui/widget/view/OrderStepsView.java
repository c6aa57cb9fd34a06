/*
 * Order progress bar built on StepsView. An order type picks one of three step adapters, and a
 * step index fills that adapter's list of label and state pairs. Each adapter rebuilds its whole
 * list for a stage, giving 2 to steps before the current one, 1 to the current step and 0 to later
 * steps. Type and step are saved into a Bundle next to the parent state and re-applied on restore,
 * type first.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 订单状态条,与StepsView结合使用
 */

public class OrderStepsView extends StepsView {

    /**
     * Any other value is stored but leaves the current adapter in place.
     */
    private int stepType = 2; // 类型, 1     四步骤：抢单成功 》 准备服务 》 服务开始 》 完成订单
                            //  2     四步骤：召唤伙伴 》 等待服务 》 开始服务 》 完成评价
                            //  3，4  三步骤：等待服务 》 服务开始 》 完成订单
    private int curStep = 0;    // 当前步骤

    /**
     * Created for the default type 2, so the view has an adapter before setStepType is ever
     * called.
     */
    private StepsView.Adapter stepAdapter = new ReviewStepAdapter();

    public OrderStepsView(Context context) {
        this(context, null);
    }

    public OrderStepsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderStepsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setStepAdapter(stepAdapter);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast holds only for state written by onSaveInstanceState below. Type must be applied
        // before step: setStepType replaces the adapter with one at its first stage, so a step
        // applied first would be lost with the old adapter.
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("super_state");
        stepType = bundle.getInt("order_type");
        curStep = bundle.getInt("order_step");

        setStepType(stepType);
        setCurStep(curStep);
        super.onRestoreInstanceState(superState);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent's state goes in under "super_state" so that onRestoreInstanceState can hand
        // it back unchanged.
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("super_state", superState);
        bundle.putInt("order_type",stepType);
        bundle.putInt("order_step",curStep);

        return bundle;
    }

    /**
     * 设置当前步骤
     * @param curStep       0,1,2,3
     */
    public void setCurStep(int curStep) {
        this.curStep = curStep;
        // Each stage call rebuilds the adapter's list, and refresh() runs even when curStep
        // matched no branch. Example: type 2 and step 2 gives states 2, 2, 1, 0 for the four
        // labels.
        if (this.curStep == 0) {
            initPaints();
        } else if (this.curStep == 1) {
            applyAcceptedStep();
        } else if (this.curStep == 2) {
            applyStartedStep();
        } else if (this.curStep == 3) {
            applyFinishedStep();
        }
        refresh();
    }

    /**
     * 设置订单类型
     * @param stepType      1(四步骤1)，2（四步骤2），3，4（三步骤）
     */
    public void setStepType(int stepType) {
        // A new adapter starts at its first stage and curStep is not re-applied here, so call
        // setCurStep afterwards to show a later step. Types 3 and 4 share the three-step adapter.
        this.stepType = stepType;
        if (this.stepType == 1) {
            setLineAutoMeasure(true);
            stepAdapter = new FourStepAdapter();
            setStepAdapter(stepAdapter);
        } else if (this.stepType == 2) {
            setLineAutoMeasure(true);
            stepAdapter = new ReviewStepAdapter();
            setStepAdapter(stepAdapter);
        } else if (this.stepType == 3 || this.stepType == 4) {
            setLineAutoMeasure(true);
            stepAdapter = new ThreeStepAdapter();
            setStepAdapter(stepAdapter);
        }
    }

    protected void initPaints() {
        // Dispatches on the adapter's concrete class because the stage methods are private to each
        // adapter and not part of Adapter.
        if (stepAdapter instanceof FourStepAdapter) {
            ((FourStepAdapter)stepAdapter).applyStage1();
        } else if (stepAdapter instanceof ReviewStepAdapter) {
            ((ReviewStepAdapter)stepAdapter).applyStage1();
        } else if (stepAdapter instanceof ThreeStepAdapter) {
            ((ThreeStepAdapter)stepAdapter).applyStage1();
        }
    }

    protected void applyAcceptedStep() {
        if (stepAdapter instanceof FourStepAdapter) {
            ((FourStepAdapter)stepAdapter).applyStage2();
        } else if (stepAdapter instanceof ReviewStepAdapter) {
            ((ReviewStepAdapter)stepAdapter).applyStage2();
        } else if (stepAdapter instanceof ThreeStepAdapter) {
            ((ThreeStepAdapter)stepAdapter).applyStage2();
        }
    }

    protected void applyStartedStep() {
        if (stepAdapter instanceof FourStepAdapter) {
            ((FourStepAdapter)stepAdapter).applyStage3();
        } else if (stepAdapter instanceof ReviewStepAdapter) {
            ((ReviewStepAdapter)stepAdapter).applyStage3();
        } else if (stepAdapter instanceof ThreeStepAdapter) {
            ((ThreeStepAdapter)stepAdapter).applyStage3();
        }
    }

    protected void applyFinishedStep() {
        // Only the four-step adapters have a fourth stage; with the three-step adapter, step 3
        // leaves the list as it was.
        if (stepAdapter instanceof FourStepAdapter) {
            ((FourStepAdapter)stepAdapter).applyStage4();
        } else if (stepAdapter instanceof ReviewStepAdapter) {
            ((ReviewStepAdapter)stepAdapter).applyStage4();
        }
    }

    /**
     * Four-step adapter used for type 2 and as the default; after construction its list always
     * holds four items.
     */
    private static class ReviewStepAdapter implements Adapter {
        /**
         * Rebuilt in full by each stage method, so getText and getState read the stage most
         * recently applied.
         */
        private List<StepItem> steps = new ArrayList<>();
        private String[] labels = new String[] {"召唤伙伴","等待服务","开始服务","完成评价"};

        /**
         * Label and state pair that is never modified; each stage creates fresh items rather than
         * updating old ones.
         */
        static class StepItem {

            StepItem(String text, int status) {
                this.text = text;
                this.status = status;
            }
            private String text;
            private int status;

            public String getText() {
                return text;
            }

            public int getStatus() {
                return status;
            }
        }

        /**
         * Starting at stage one means getCount is already 4 before any step is set.
         */
        public ReviewStepAdapter() {
            applyStage1();
        }

        private void applyStage1() {
            steps.clear();
            // Stage one: the first step gets 1 and the rest 0.
            steps.add(new StepItem(labels[0],1));
            steps.add(new StepItem(labels[1],0));
            steps.add(new StepItem(labels[2], 0));
            steps.add(new StepItem(labels[3], 0));
        }

        private void applyStage2() {
            steps.clear();
            steps.add(new StepItem(labels[0],2));
            steps.add(new StepItem(labels[1],1));
            steps.add(new StepItem(labels[2], 0));
            steps.add(new StepItem(labels[3], 0));
        }

        private void applyStage3() {
            steps.clear();
            steps.add(new StepItem(labels[0],2));
            steps.add(new StepItem(labels[1],2));
            steps.add(new StepItem(labels[2], 1));
            steps.add(new StepItem(labels[3], 0));
        }

        private void applyStage4() {
            steps.clear();
            steps.add(new StepItem(labels[0],2));
            steps.add(new StepItem(labels[1],2));
            steps.add(new StepItem(labels[2], 2));
            steps.add(new StepItem(labels[3], 1));
        }

        @Override
        public String getText(int index) {
            // Indices must run from 0 to getCount() - 1; anything else makes the list throw
            // IndexOutOfBoundsException.
            return steps.get(index).getText();
        }

        @Override
        public int getState(int index) {
            return steps.get(index).getStatus();
        }

        @Override
        public int getCount() {
            return steps.size();
        }
    }

    /**
     * Same four-stage scheme as ReviewStepAdapter with different labels, used for type 1.
     */
    private static class FourStepAdapter implements Adapter {
        private List<StepItem> steps = new ArrayList<>();
        private String[] labels = new String[] {"抢单成功","准备服务","服务开始","完成订单"};

        static class StepItem {

            StepItem(String text, int status) {
                this.text = text;
                this.status = status;
            }
            private String text;
            private int status;

            public String getText() {
                return text;
            }

            public int getStatus() {
                return status;
            }
        }

        public FourStepAdapter() {
            applyStage1();
        }

        private void applyStage1() {
            steps.clear();
            steps.add(new StepItem(labels[0],1));
            steps.add(new StepItem(labels[1],0));
            steps.add(new StepItem(labels[2], 0));
            steps.add(new StepItem(labels[3], 0));
        }

        private void applyStage2() {
            steps.clear();
            steps.add(new StepItem(labels[0],2));
            steps.add(new StepItem(labels[1],1));
            steps.add(new StepItem(labels[2], 0));
            steps.add(new StepItem(labels[3], 0));
        }

        private void applyStage3() {
            steps.clear();
            steps.add(new StepItem(labels[0],2));
            steps.add(new StepItem(labels[1],2));
            steps.add(new StepItem(labels[2], 1));
            steps.add(new StepItem(labels[3], 0));
        }

        private void applyStage4() {
            steps.clear();
            steps.add(new StepItem(labels[0],2));
            steps.add(new StepItem(labels[1],2));
            steps.add(new StepItem(labels[2], 2));
            steps.add(new StepItem(labels[3], 1));
        }

        @Override
        public String getText(int index) {
            return steps.get(index).getText();
        }

        @Override
        public int getState(int index) {
            return steps.get(index).getStatus();
        }

        @Override
        public int getCount() {
            return steps.size();
        }
    }

    /**
     * Three-step adapter for types 3 and 4; it has stages one to three only, so its list holds
     * three items.
     */
    private static class ThreeStepAdapter implements Adapter {
        private List<StepItem> steps = new ArrayList<>();
        private String[] labels = new String[] {"等待服务","服务开始","完成订单"};

        static class StepItem {

            StepItem(String text, int status) {
                this.text = text;
                this.status = status;
            }
            private String text;
            private int status;

            public String getText() {
                return text;
            }

            public int getStatus() {
                return status;
            }
        }

        public ThreeStepAdapter() {
            applyStage1();
        }

        private void applyStage1() {
            steps.clear();
            steps.add(new StepItem(labels[0],1));
            steps.add(new StepItem(labels[1],0));
            steps.add(new StepItem(labels[2], 0));
        }

        private void applyStage2() {
            steps.clear();
            steps.add(new StepItem(labels[0],2));
            steps.add(new StepItem(labels[1],1));
            steps.add(new StepItem(labels[2], 0));
        }

        /**
         * The last stage marks the final step with 1 and the earlier ones with 2; in all three
         * adapters, no stage gives the final step 2.
         */
        private void applyStage3() {
            steps.clear();
            steps.add(new StepItem(labels[0],2));
            steps.add(new StepItem(labels[1],2));
            steps.add(new StepItem(labels[2], 1));
        }

        @Override
        public String getText(int index) {
            return steps.get(index).getText();
        }

        @Override
        public int getState(int index) {
            return steps.get(index).getStatus();
        }

        @Override
        public int getCount() {
            return steps.size();
        }
    }
}
